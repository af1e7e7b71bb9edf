/*
 * Runs one player's half of the game: the sheep on the globe, the queue of obstacles and powerups
 * it must overcome, weather effects, lives and the score, stage and time text. Obstacles are drawn
 * from a predefined level list and taken from fixed pools of birds and fences. Each item reports
 * back through shared callbacks, which update score and speed, recycle finished items and put the
 * next one into the queue. Powerups can act on a second PlayerContext, the opponent, set by reset.
 * Per frame a caller runs update, then draw; resize sets both cameras' projections, and
 * reloadTextures must run before the text buffers exist.
 */
package de.braterio.mmb.broccoli;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.braterio.mmb.broccoli.android.BroccoliApplication;
import de.braterio.mmb.broccoli.framework.graphics.Camera;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Renderer;
import de.braterio.mmb.broccoli.framework.graphics.SpriteFont;
import de.braterio.mmb.broccoli.framework.graphics.TextBuffer;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.Globe;
import de.braterio.mmb.broccoli.gameobjects.LifeBroccoli;
import de.braterio.mmb.broccoli.gameobjects.Sheep;
import de.braterio.mmb.broccoli.gameobjects.items.Item;
import de.braterio.mmb.broccoli.gameobjects.items.Powerup;
import de.braterio.mmb.broccoli.gameobjects.items.obstacles.Bird;
import de.braterio.mmb.broccoli.gameobjects.items.obstacles.Fence;
import de.braterio.mmb.broccoli.gameobjects.items.obstacles.Obstacle;
import de.braterio.mmb.broccoli.gameobjects.weather.Cloud;
import de.braterio.mmb.broccoli.gameobjects.weather.Fog;
import de.braterio.mmb.broccoli.gameobjects.weather.Lightning;
import de.braterio.mmb.broccoli.gameobjects.weather.Weather;
import de.braterio.mmb.broccoli.sound.SoundFX;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The constructor ends with reset(this, level), so powerups hit this same context until reset is
 * called with an opponent.
 */
public class PlayerContext {
    private static final float RESIZE_POWERUP_DURATION = 10 /*sec*/;
    /**
     * Successful obstacles per stage; it also scales the text offsets in the constructor.
     */
    private static final int STAGE_SIZE = 10 /*points*/;
    private static final int POWERUP_MIN_DISTANCE = 10 /*items*/;
    private static final int POWERUP_DISTANCE_RANGE = 10 /*items*/;
    /**
     * Both pools hold this many objects, nine plus one template each, filled in fillPools.
     */
    private static final int POOL_CAPACITY_OBSTACLES = 10;

    public enum PlayerPosition {BOTTOM, TOP}


    private final GraphicsDevice graphicsDevice;

    /**
     * Whether the player context is top or bottom
     */
    private final PlayerPosition playerPosition;

    private final Camera gameCamera;

    /**
     * Text rendering camera in pixel space
     */
    private final Camera textCamera;
    private final Globe globe;
    private final Sheep sheep;

    private final Fog weatherFog;
    private final Lightning weatherLightning;

    private final Cloud frontWeatherCloud;

    private final Cloud backWeatherCloud;

    /**
     * Birds not in use; removeItemFromQueue puts finished ones back.
     */
    private final Queue<Bird> birdPool;

    /**
     * Pre initialised (=pooled) items
     */
    private final Queue<Fence> fencePool;

    /**
     * Current items in queue.
     * The player must overcome all of them from head to tail (head is the closes item to the player)
     */
    private final Queue<Item> itemQueue;

    private final Powerup powerup;
    private LifeBroccoli lifeBroccoli;

    private final Matrix4x4 worldStage;

    private final Matrix4x4 worldScore;

    private final Matrix4x4 worldTime;

    private final Matrix4x4 lifeWorld;

    /**
     * A level is predefined - beginning of the list is the first item the player overcomes
     */
    private List<LevelItem> level;

    /**
     * The player aspect ratio (for text projection)
     */
    private float aspect = 1.0f;

    /**
     * Receives the BIGGER, FOG and LIGHTNING powerups this player collects; SMALLER stays on this
     * player.
     */
    private PlayerContext negativePowerupPlayerContext;

    /**
     * Count of level items placed so far; taken modulo LevelItem.LEVEL_SIZE, so the level repeats.
     */
    private int levelPosition;

    /**
     * Obstacles cleared since the last fail; stage and speed are derived from it.
     */
    private int successfulRow;

    private int score;
    private int fails;

    private float speedFactor;

    /**
     * Level slot before whose item a powerup is inserted.
     */
    private int powerupPosition;

    /**
     * Seconds until a size powerup ends; zero or below means none is active.
     */
    private float sizePowerupTimeLeft = 0.0f;

    /**
     * Pixels per game world unit: on a 1080 pixel wide screen this is 1080 / 220 ≈ 4.91.
     */
    private final float textRenderScale = BroccoliApplication
            .getScreenSize().x / 220.0f /* game world width */;
    /**
     * The fonts are static and so shared by every PlayerContext; each context only owns its own
     * text buffers.
     */
    private static SpriteFont fontStage;
    private TextBuffer textStage;
    private static SpriteFont fontScore;
    private TextBuffer textScore;
    private TextBuffer textTime;

    private float displayTime;
    private Weather currentWeather;
    private Bird birdTemplate;
    private Fence fenceTemplate;

    /**
     * Every bird, fence and the powerup report to this single instance, so all score, stage and
     * queue changes happen here.
     */
    private final Item.ItemCallbacks itemCallbacks = new Item.ItemCallbacks() {
        @Override
        public void startNext() {
            PlayerContext.this.startNextItem();
        }

        @Override
        public void done(Item item) {
            PlayerContext.this.removeItemFromQueue(item);
        }

        @Override
        public void success(Item item) {
            if (item instanceof Obstacle) {
                // Each obstacle scores one more than the current stage index: rows 0 to 9 give 1
                // point each, rows 10 to 19 give 2.
                score += successfulRow / STAGE_SIZE + 1;
                textScore.setText(String.valueOf(score));

                successfulRow++;
                // Speed rises by 0.2 per full stage, capped at five stages: 25 successes give 1.0
                // + 0.2 * 2 = 1.4, and 50 or more give 2.0.
                speedFactor = 1.0f + 0.2f * Math.min(successfulRow / STAGE_SIZE, 5);
                textStage.setText(String.valueOf(successfulRow / STAGE_SIZE + 1));
                Log.d("broccoli", "success count: " + successfulRow);
            } else if (item instanceof Powerup) {
                Powerup powerup = (Powerup) item;
                switch (powerup.getType()) {
                    case BIGGER:
                        negativePowerupPlayerContext.powerupBigger();
                        break;
                    case SMALLER:
                        powerupSmaller();
                        break;

                    case FOG:
                        negativePowerupPlayerContext.powerupFog();
                        break;
                    case LIGHTNING:
                        negativePowerupPlayerContext.powerupLightning();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void fail() {
            // A fail lowers no score; it only counts against the life limit shown in draw.
            fails++;
            //A fail resets the stage and thus the speed factor
            successfulRow = 0;
            // With successfulRow now 0 this yields 1.0, and the stage text shows 1.
            speedFactor = 1.0f + 0.2f * (successfulRow / STAGE_SIZE);
            textStage.setText(String.valueOf(successfulRow / STAGE_SIZE + 1));
        }
    };

    //Broadcast data
    private final LocalBroadcastManager localBroadcastManager;

    public PlayerContext(final Context context, final GraphicsDevice graphicsDevice,
            PlayerPosition playerPosition, List<LevelItem> level) {
        this.graphicsDevice = graphicsDevice;

        this.playerPosition = playerPosition;

        this.gameCamera = new Camera();
        gameCamera.setProjection(new Matrix4x4());
        gameCamera.setView(new Matrix4x4().translate(0, 0, 0));

        this.textCamera = new Camera();
        textCamera.setProjection(new Matrix4x4());
        textCamera.setView(new Matrix4x4());

        this.globe = new Globe(context, graphicsDevice);

        this.sheep = new Sheep(context, graphicsDevice);

        weatherFog = new Fog(context, graphicsDevice);
        weatherLightning = new Lightning(context, graphicsDevice);

        // Height over width, so 220 * ratio is the visible world height for a world width of 220.
        float ratio = (float) BroccoliApplication.getScreenSize().y / BroccoliApplication
                .getScreenSize().x; //inverted

        //orthographic projection with a width of 220 and the corresponding height
        float[] frontCloudPosition = new float[4]; //left, top, right, bottom
        frontCloudPosition[0] = 110; //left of the screen
        // For ratio 1.5 this is 220 * 1.5 * 0.65 + 30.96535 ≈ 245.47, and the bottom below ≈
        // 183.53.
        frontCloudPosition[1] = 220 * ratio * 0.65f + 30.96535f; //more downwards of the screen
        frontCloudPosition[2] = 210; //to the right of the screen
        frontCloudPosition[3] = 220 * ratio * 0.65f - 30.96535f;
        this.frontWeatherCloud = new Cloud(context, graphicsDevice, frontCloudPosition, 45.0f);

        float[] backCloudPosition = new float[4]; //left, top, right, bottom
        backCloudPosition[0] = 110; //left of the screen

        backCloudPosition[1] = 220 * ratio * 0.75f
                + 21.675745f; //to the bottom of the screen
        backCloudPosition[2] = 180; // to the right of the screen
        backCloudPosition[3] = 220 * ratio * 0.75f - 21.675745f;
        this.backWeatherCloud = new Cloud(context, graphicsDevice, backCloudPosition, 35.0f);

        birdPool = new ArrayBlockingQueue<>(POOL_CAPACITY_OBSTACLES);
        fencePool = new ArrayBlockingQueue<>(POOL_CAPACITY_OBSTACLES);
        // One extra slot so a full set of obstacles and the single powerup can be queued together.
        itemQueue = new ArrayBlockingQueue<>(POOL_CAPACITY_OBSTACLES + 1 /*powerup*/);

        fillPools(context, graphicsDevice);

        powerup = new Powerup(Powerup.Type.BIGGER, context, graphicsDevice);
        powerup.setItemCallbacks(itemCallbacks);
        powerup.reloadTexture();

        lifeBroccoli = new LifeBroccoli(context, graphicsDevice);
        worldStage = Matrix4x4.createTranslation(-STAGE_SIZE * this.textRenderScale,
                STAGE_SIZE * this.textRenderScale,
                -2.0f);

        worldScore = Matrix4x4.createTranslation(-8 * STAGE_SIZE * this.textRenderScale,
                15 * STAGE_SIZE * this.textRenderScale,
                -2.0f);

        worldTime = new Matrix4x4();
        lifeWorld = new Matrix4x4();

        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Text buffers are still null here, which is why reset checks them before setting text.
        this.reset(this, level);
    }

    /**
     * Only items actually found in the queue go back to a pool, so a second done call for the same
     * item cannot add it twice; the powerup is a single reused object and has no pool.
     */
    private void removeItemFromQueue(Item item) {
        boolean removed = itemQueue.remove(item);
        if (removed) {
            if (item instanceof Fence) {
                fencePool.add((Fence) item);
            } else if (item instanceof Bird) {
                birdPool.add((Bird) item);
            } else if (item instanceof Powerup) {
                Log.d("broccoli", "removed powerup from itemQueue");
            }
        }
    }

    /**
     * Reduces the size of the sheep
     */
    private void powerupSmaller() {
        sizePowerupTimeLeft = RESIZE_POWERUP_DURATION;
        sheep.setSize(Sheep.Size.SMALL);
    }

    /**
     * Increases the size of the sheep
     */
    private void powerupBigger() {
        sizePowerupTimeLeft = RESIZE_POWERUP_DURATION;
        sheep.setSize(Sheep.Size.BIG);
    }

    /**
     * Makes the environment foggy for the enemy player.
     */
    private void powerupFog() {
        currentWeather = weatherFog;
        currentWeather.startWeather();
    }

    private void powerupLightning() {
        currentWeather = weatherLightning;
        currentWeather.startWeather();
    }

    /**
     * The shared fonts are created here from textRenderScale, then reloadPrivateTextures builds
     * this context's buffers from them.
     */
    public void reloadTextures() {

        globe.reloadTexture();
        sheep.reloadTexture();

        // One pooled bird and fence are kept as templates, and only these are reloaded here.
        birdTemplate.reloadTexture();
        fenceTemplate.reloadTexture();

        powerup.reloadTexture();

        lifeBroccoli.reloadTexture();
        fontStage = graphicsDevice.createSpriteFont(null, textRenderScale * 30.0f);
        fontScore = graphicsDevice.createSpriteFont(null, textRenderScale * 15.0f);
        this.reloadPrivateTextures();
    }

    /**
     * Needs the static fonts from reloadTextures; the buffers are rebuilt with the current stage,
     * score and time, so no shown value is lost.
     */
    public void reloadPrivateTextures() {
        textStage = graphicsDevice.createTextBuffer(fontStage, 3);
        textStage.setText(String.valueOf(successfulRow / STAGE_SIZE + 1));

        textScore = graphicsDevice.createTextBuffer(fontScore, 5);
        textScore.setText(String.valueOf(score));

        textTime = graphicsDevice.createTextBuffer(fontScore, 11);
        textTime.setText(String.format("%.1fs", displayTime));

        weatherFog.reloadTexture();
        weatherLightning.reloadTexture();

        frontWeatherCloud.reloadTexture();

    }

    /**
     * A paused state returns before anything moves, so the size powerup timer also stops while
     * paused.
     */
    public void update(float dt, long currentTimeMillis, float displayTime) {
        GameState currentState = GameState.getCurrentState();
        if (currentState.isPaused()) {
            return;
        }

        this.sheep.performAnimation(dt, currentTimeMillis, this.speedFactor);
        this.globe.performAnimation(dt, currentTimeMillis, this.speedFactor);
        // Items move and test collisions only after the game has started; the sheep and globe
        // animate before that too.
        if (currentState.isStarted()) {
            for (Item item : itemQueue) {
                item.performAnimation(dt, currentTimeMillis, this.speedFactor);
                item.sheepCollides(this.sheep);
            }
        }

        /*
            Reset sheep size after resize powerup expired
         */
        if (this.sizePowerupTimeLeft > 0.0f) {
            // At 10 s and frames of 0.016 s, the powerup ends after about 625 updates.
            this.sizePowerupTimeLeft -= dt;
            if (this.sizePowerupTimeLeft <= 0.0f) {
                resetSheepSize();
            }
        }

        /*
        Updates weather
         */
        if (currentWeather != null) {
            currentWeather.performAnimation(dt, currentTimeMillis, this.speedFactor);
        }
        this.frontWeatherCloud.performAnimation(dt, currentTimeMillis, this.speedFactor);
        this.backWeatherCloud.performAnimation(dt, currentTimeMillis, this.speedFactor);

        /*
        Update text buffers
         */
        this.displayTime = displayTime;
        GameMode gameMode = BroccoliGame.getGameMode();
        switch (gameMode) {
            case TIME:
            case SCORE:
                textTime.setText(String.format("%.1fs", displayTime));
                // The text is centred horizontally by shifting it left by half its width, 50 units
                // up in text space.
                worldTime.setIdentity().translate(0.0f - textTime.getWidth() / 2.0f, 50 * this.textRenderScale, -2.0f);
                break;
        }
    }

    public void draw(Renderer renderer) {
        this.graphicsDevice.setCamera(gameCamera);
        renderer.drawMesh(globe);
        renderer.drawMesh(this.sheep);


        // Clouds are only drawn when the game is not multiplayer.
        if (!GameState.isMultiplayer()) {
            renderer.drawMesh(backWeatherCloud);
            renderer.drawMesh(frontWeatherCloud);
        }
        if (GameState.getCurrentState().isStarted()) {
            for (Item item : itemQueue) {
                renderer.drawMesh(item);
            }

            /*
            Weather overlay specific draw code
             */
            if (currentWeather != null) {
                renderer.drawMesh(currentWeather);
            }
            if (BroccoliGame.getGameMode() == GameMode.ARCADE) {
                // Life icons start at x = 105, 5 units below the top edge.
                lifeWorld.setIdentity().translate(105, aspect * 220 - 5, -1.0f);
                // One icon per remaining life, each 25 units further left: with a limit of 3 and 1
                // fail, icons sit at x = 105 and 80.
                for (int i = 0; i < GameMode.ARCADE.getLimit() - fails; i++) {
                    lifeBroccoli.setWorld(lifeWorld);
                    renderer.drawMesh(lifeBroccoli);
                    lifeWorld.translate(-25, 0.0f,0.0f);
                }
            }
        }

        if (GameState.getCurrentState().isStarted()) {
            /*
            Draw texture information
             */
            this.graphicsDevice.setCamera(this.textCamera);
            renderer.drawText(textStage, worldStage);
            renderer.drawText(textScore, worldScore);

            GameMode gameMode = BroccoliGame.getGameMode();
            switch (gameMode) {
                case TIME:
                case SCORE:
                    renderer.drawText(textTime, worldTime);
                    break;
            }
        }
    }

    /**
     * aspect is height over width, so the visible world height is aspect * 220 for a width of 220.
     */
    public void resize(int width, int height) {

        this.aspect = (float) height / (float) width;

        Matrix4x4 projection = new Matrix4x4();
        Matrix4x4 textProjection = new Matrix4x4();
        switch (this.playerPosition) {
            case TOP:
                //flip
                projection.setOrthogonalProjection(110, -110, aspect * 220, 0.0f, 0.5f, 10);
                textProjection.setOrthogonalProjection(this.textRenderScale * 110, this.textRenderScale * -110,
                        aspect * (this.textRenderScale * 220), 0.0f, 0.5f, 10);
                break;
            case BOTTOM:
                projection.setOrthogonalProjection(-110, 110, 0.0f, aspect * 220, 0.5f, 10);

                textProjection.setOrthogonalProjection(this.textRenderScale * -110, this.textRenderScale * 110,
                        0.0f, aspect * (this.textRenderScale * 220), 0.5f, 10);
                break;
        }

        this.gameCamera.setProjection(projection);
        this.textCamera.setProjection(textProjection);
    }

    public void startJump(long jumpTime) {
        this.sheep.startJump(jumpTime);
    }

    public void startDuck(long duckTime) {
        this.sheep.startDuck(duckTime);
    }

    /**
     * Called once by reset and then by each item's startNext callback, so items enter the queue
     * one after another in level order.
     */
    private void startNextItem() {
        final int currentPos = levelPosition % LevelItem.LEVEL_SIZE;
        // At the powerup slot the powerup is queued instead, and levelPosition is not advanced, so
        // the next call places the level item of this same slot.
        if (currentPos == this.powerupPosition) {

            // The powerup takes the angle of the preceding level item, wrapping to the last slot
            // when at slot 0.
            final LevelItem neighborhood = level.get(currentPos == 0 ? LevelItem.LEVEL_SIZE - 1 : currentPos - 1);

            powerup.reset(neighborhood.getAngle());

            Powerup.Type t = null;

            // Math.random() is below 1, so result is 0 to 3 with equal chance, one case per type
            // below.
            int result = (int) (Math.random() * 4);

            switch (result) {
                case 0:
                    t = Powerup.Type.BIGGER;
                    break;
                case 1:
                    t = Powerup.Type.SMALLER;
                    break;
                case 2:
                    t = Powerup.Type.LIGHTNING;
                    break;
                case 3:
                    t = Powerup.Type.FOG;
                    break;

            }

            powerup.setType(t);
            itemQueue.add(powerup);

            randomizePowerupPosition();
            return;
        }

        final LevelItem item = this.level.get(currentPos);
        final Item nextItem;

        // type 1 is a bird, everything else a fence
        if (item.getType() != LevelItem.TYPE_BIRD) {
            nextItem = fencePool.poll();
        } else {
            nextItem = birdPool.poll();
        }

        nextItem.reset(item.getAngle());
        itemQueue.add(nextItem);

        levelPosition++;
    }

    private void fillPools(Context context, GraphicsDevice graphicsDevice) {
        // Nine items per pool here, plus the template below, fill each pool to
        // POOL_CAPACITY_OBSTACLES.
        for (int i = 0; i < POOL_CAPACITY_OBSTACLES - 1; i++) {

            Bird bird = new Bird(context, graphicsDevice);
            bird.setItemCallbacks(itemCallbacks);
            birdPool.add(bird);

            Fence fence = new Fence(context, graphicsDevice);
            fence.setItemCallbacks(itemCallbacks);
            fencePool.add(fence);
        }

        birdTemplate = new Bird(context, graphicsDevice);
        birdTemplate.setItemCallbacks(itemCallbacks);
        birdPool.add(birdTemplate);

        fenceTemplate = new Fence(context, graphicsDevice);
        fenceTemplate.setItemCallbacks(itemCallbacks);
        fencePool.add(fenceTemplate);
    }

    private void randomizePowerupPosition() {
        // Moves the slot 10 to 20 items ahead, wrapped by LEVEL_SIZE: from 0 the next powerup
        // comes at slot 10 to 20.
        this.powerupPosition =
                (this.powerupPosition + POWERUP_MIN_DISTANCE + (int) (Math.random() * (POWERUP_DISTANCE_RANGE + 1)))
                        % LevelItem.LEVEL_SIZE;
    }

    /**
     * The broadcast names the sound of the return change, so a BIG sheep shrinking back plays the
     * smaller sound.
     */
    private void resetSheepSize() {
        String act = "";
        switch (this.sheep.getSize()) {
            case BIG:
                act = SoundFX.PLAY_POWERUP_SMALLER;
                break;
            case SMALL:
                act = SoundFX.PLAY_POWERUP_BIGGER;
                break;
        }

        this.localBroadcastManager.sendBroadcast(new Intent(act));
        this.sheep.setSize(Sheep.Size.DEFAULT);
    }

    /**
     * Called from the constructor with this object and later to start a new round against an
     * opponent.
     */
    public void reset(PlayerContext negativePowerupPlayerContext, List<LevelItem> level) {
        this.negativePowerupPlayerContext = negativePowerupPlayerContext;
        this.level = level;

        this.levelPosition = 0;
        this.powerupPosition = 0;
        this.successfulRow = 0;
        this.speedFactor = 1.0f;
        this.score = 0;
        this.fails = 0;
        this.currentWeather = null;
        this.sizePowerupTimeLeft = 0.0f;

        this.sheep.setSize(Sheep.Size.DEFAULT);
        // Each queued item is sent back to its pool by removeItemFromQueue before the new round
        // starts.
        for (Item item : this.itemQueue) {
            this.removeItemFromQueue(item);
        }

        this.level = level;
        // Runs after powerupPosition is set to 0, so the first powerup lands 10 to 20 slots in,
        // wrapped by LEVEL_SIZE, and startNextItem then queues the first obstacle.
        this.randomizePowerupPosition();
        this.startNextItem();

        // These buffers are null during the call from the constructor, before
        // reloadPrivateTextures has run.
        if (this.textStage != null) {
            this.textStage.setText(String.valueOf(successfulRow / STAGE_SIZE + 1));
        }
        if (this.textScore != null) {
            this.textScore.setText(String.valueOf(score));
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Read together with GameMode.ARCADE's limit, as draw does to show the remaining lives.
     */
    public int getFails() {
        return fails;
    }
}
