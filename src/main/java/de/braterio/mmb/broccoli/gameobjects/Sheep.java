/*
 * Animates the player sprite as a small state machine: an idle run that bobs and cycles three walk
 * frames, a jump that follows a gravity arc, and a duck that drops, holds and rises again.
 * startJump and startDuck switch the state, record the start timestamp, swap in the matching
 * material and broadcast a sound intent. performAnimation then runs each frame, integrates the
 * vertical offset movePos and rebuilds the world matrix from it. The materials are static and
 * shared, and reloadTexture must follow construction to fill them. Size selects which of three
 * meshes getMesh returns.
 */
package de.braterio.mmb.broccoli.gameobjects;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.CompareFunction;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.TextureFilter;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.sound.SoundFX;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game object used as player proxy in the demo.
 */
public class Sheep extends GameObject {

    /**
     * The three meshes keep one aspect ratio: heights 43.68, 50.96 and 36.4 over widths 60, 70 and
     * 50 all equal 0.728.
     */
    public enum Size {
        DEFAULT(getDefaultMesh()),
        BIG(getBigMesh()),
        SMALL(getSmallMesh());

        private final Mesh mesh;

        Size(Mesh m) {
            this.mesh = m;
        }
    }

    private static Mesh MESH_DEFAULT;

    private static Mesh MESH_BIG;

    private static Mesh MESH_SMALL;

    private static Material MATERIAL_DUCK;

    private static Material MATERIAL_JUMP;

    private static Material MATERIAL_DEFAULT1;

    private static Material MATERIAL_DEFAULT2;

    private static Material MATERIAL_DEFAULT3;


    private static Matrix4x4 DEFAULT_WORLD;

    /**
     * Units are per second. With a start velocity of 200 and gravity of 400, a jump peaks near 50
     * units after about 0.5 s and lands near 1 s. A duck drops to -20 and holds until 1 s after it
     * began.
     */
    private static final float GRAVITY = 400.0f;
    private static final float DUCK_MAX_DROP = -20;
    private static final float JUMP_START_VELOCITY = 200.0f;
    private static final float DUCK_TIME = 1.0f;
    /**
     * Only JUMP blocks new moves, so a duck can be restarted or turned into a jump, but nothing
     * interrupts a jump; BUMP is the idle state every move returns to.
     */
    private enum Movement {
        JUMP(true),
        DUCK(false),
        BUMP(false);

        private final boolean blocking;

        Movement (final boolean blocking) {
            this.blocking = blocking;
        }

        public boolean isBlocking() {
            return blocking;
        }

        public static Movement getDefault() {
            return BUMP;
        }
    }
    private Movement movement = Movement.getDefault();
    private float velocity =0;
    private float movePos = 0;
    private Size size = Size.DEFAULT;

    private long moveStartTimestamp;

    private final Context context;
    private final GraphicsDevice graphicsDevice;

    private LocalBroadcastManager localBroadcastManager;

    private static Mesh getDefaultMesh() {
        if (MESH_DEFAULT == null) {
            MESH_DEFAULT = Mesh.make2DMesh(new float[] {-30,43.68f,30,0},
                    new float[] {0,1,1,0});
        }
        return MESH_DEFAULT;
    }

    private static Mesh getBigMesh() {
        if (MESH_BIG == null) {
            MESH_BIG = Mesh.make2DMesh(new float[] {-35,50.96f,35,0},
                    new float[] {0,1,1,0});
        }
        return MESH_BIG;
    }

    private static Mesh getSmallMesh() {
        if (MESH_SMALL == null) {
            MESH_SMALL = Mesh.make2DMesh(new float[] {-25,36.4f,25,0},
                    new float[] {0,1,1,0});
        }
        return MESH_SMALL;
    }

    private static Material getDefaultMaterial1() {
        if (MATERIAL_DEFAULT1 == null) {

            MATERIAL_DEFAULT1 = createMaterial();
        }

        return MATERIAL_DEFAULT1;
    }

    private static Material getDefaultMaterial2() {
        if (MATERIAL_DEFAULT2 == null) {

            MATERIAL_DEFAULT2 = createMaterial();
        }

        return MATERIAL_DEFAULT2;
    }
    private static Material getDefaultMaterial3() {
        if (MATERIAL_DEFAULT3 == null) {
            MATERIAL_DEFAULT3 = createMaterial();
        }

        return MATERIAL_DEFAULT3;
    }

    private static Material createMaterial() {
        Material m = new Material();
        m.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
        m.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
        m.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
        m.setDepthTestFunction(CompareFunction.LESS_OR_EQUAL);
        return m;
    }

    private static Matrix4x4 getDefaultWorld() {
        if (DEFAULT_WORLD == null) {
            DEFAULT_WORLD = new Matrix4x4().translate(8f, 85f, -4f);
        }
        return new Matrix4x4(DEFAULT_WORLD);
    }

    /**
     * Needs a Sheep to have been constructed first, since construction creates the materials
     * written here; an IOException skips every load after the failing one.
     */
    private static void loadTextures(final Context context, final GraphicsDevice graphicsDevice) {
        try {
            InputStream is = context.getAssets().open("schaaf.png");
            MATERIAL_DEFAULT1.setTexture(graphicsDevice.createTexture(is));
            is = context.getAssets().open("schaaf_walk.png");
            MATERIAL_DEFAULT2.setTexture(graphicsDevice.createTexture(is));
            is = context.getAssets().open("schaaf_walk2.png");
            MATERIAL_DEFAULT3.setTexture(graphicsDevice.createTexture(is));
            is = context.getAssets().open("schaaf_duck.png");
            MATERIAL_DUCK.setTexture(graphicsDevice.createTexture(is));
            is = context.getAssets().open("schaaf_jump.png");
            MATERIAL_JUMP.setTexture(graphicsDevice.createTexture(is));

        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts on the first walk material; the constructor then replaces the duck, jump and two
     * other walk materials with new ones that have no texture set, so reloadTexture is needed
     * before those show an image.
     */
    public Sheep(final Context context, final GraphicsDevice graphicsDevice) {
        super(getDefaultMesh(), getDefaultMaterial1(), getDefaultWorld());
        MATERIAL_DUCK = createMaterial();
        MATERIAL_JUMP = createMaterial();
        MATERIAL_DEFAULT2 = createMaterial();
        MATERIAL_DEFAULT3 = createMaterial();
        this.context = context;
        this.graphicsDevice = graphicsDevice;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void startJump(final long pElapsedTimestamp) {
        if(movement.isBlocking()){
            Log.d("broccoli", "jump blocked, state: " + movement.name());
            return;
        }
        Log.d("broccoli", "jump");


        // A jump started mid-duck begins from ground level, not from the duck depth.
        movePos = 0;
        movement = Movement.JUMP;
        moveStartTimestamp = pElapsedTimestamp;
        velocity = JUMP_START_VELOCITY;

        material = MATERIAL_JUMP;

        localBroadcastManager.sendBroadcast(new Intent(SoundFX.PLAY_JUMP));

    }

    public void startDuck(final long pElapsedTimestamp) {
        if(movement.isBlocking()){
            return;
        }
        movement = Movement.DUCK;
        moveStartTimestamp = pElapsedTimestamp;
        velocity = 0.0f;

        material = MATERIAL_DUCK;

        localBroadcastManager.sendBroadcast(new Intent(SoundFX.PLAY_DUCK));
    }

    @Override
    public void performAnimation(final float pElapsedTime, final long pElapsedTimestamp, final float pTimeScale) {
        float dt = pElapsedTime * pTimeScale;
        // Timestamps are in milliseconds, so dividing by 1000 gives seconds since the move began;
        // a start at 1000 and now at 1250, at scale 1, gives 0.25 s.
        float timeSinceMoveStart = (pElapsedTimestamp - moveStartTimestamp) * pTimeScale / 1000;

        float bob = 0f;


        switch (movement) {

            case JUMP:

                // Caps the step at the time since the jump began, so the first frame does not
                // integrate time from before the jump.
                dt = Math.min(dt, timeSinceMoveStart);

                movePos += velocity * dt;
                velocity -= GRAVITY * dt;
                // Dropping below ground ends the jump: the offset clamps to 0, and the idle state
                // and the first walk frame return.
                if(movePos<0){
                    movePos = 0;
                    movement = Movement.getDefault();

                    material = MATERIAL_DEFAULT1;
                }
                break;
            case DUCK:

                // After the 1 s hold, velocity grows upward at 1.5 times gravity; only the part of
                // this frame past the hold counts, and reaching 0 ends the duck.
                if(timeSinceMoveStart>DUCK_TIME){
                    //post duck
                    float postDuckTime = Math.min(dt, timeSinceMoveStart - DUCK_TIME);
                    velocity += GRAVITY * postDuckTime * 1.5;
                    movePos += velocity * postDuckTime;
                    if(movePos>=0){
                        movePos = 0;
                        movement = Movement.getDefault();

                        material = MATERIAL_DEFAULT1;
                    }
                    break;
                }


                // Drops at 600 units per second squared until it reaches -20, after about 0.26 s,
                // then clamps there with zero velocity so the rise starts from rest.
                if(movePos>DUCK_MAX_DROP){
                    dt = Math.min(dt, timeSinceMoveStart);
                    velocity -= GRAVITY * dt * 1.5;
                    movePos += velocity * dt;

                    if(movePos<=DUCK_MAX_DROP){
                        velocity = 0;
                        movePos = DUCK_MAX_DROP;
                    }
                }else{
                    if(movePos != DUCK_MAX_DROP){
                        movePos = DUCK_MAX_DROP;
                    }
                }
                break;
            case BUMP:
                // bobbing with a period of 500 ms
                bob = (float) Math.sin((float) (2 * Math.PI / 500 * (float) (pElapsedTimestamp % 500))) * 0.8f;
                // Cycles over [0, 2) every 600 ms at scale 1. Below 0.5 shows walk frame 1, 0.5 to
                // 1 shows frame 3, 1 to 1.5 shows frame 1 again, and above 1.5 shows frame 2. At
                // 500 ms the value is about 1.67, so frame 2 shows.
                double frame = ((double) pElapsedTimestamp) * pTimeScale / 300 % 2;

                if(frame>1.5) {
                    material = getDefaultMaterial2();
                }else if(frame>0.5 && frame< 1){
                    material = getDefaultMaterial3();
                }else{
                    material = getDefaultMaterial1();
                }
                break;
            default:
                break;
        }

        // Rebuilt from identity each frame so offsets never accumulate; bob stays 0 outside the
        // idle state, so only movePos moves the sprite then.
        world = world.setIdentity().translate(8f,bob+85f+movePos,-4f);
    }

    @Override
    public void reloadTexture() {
        loadTextures(context, graphicsDevice);
    }

    /**
     * Draws the mesh of the current size instead of the one passed to the base constructor.
     */
    @Override
    public Mesh getMesh() {
        return size.mesh;
    }

    /**
     * 0 on the ground, positive during a jump, down to -20 while ducking.
     */
    public float getMovePos() {
        return movePos;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }
}
