/*
 * Drives the wallpaper's frame loop on libGDX. create queues models and images on an AssetManager.
 * resize replaces the camera, rebuilds batches and framebuffers when orientation flips, queues the
 * chosen skybox and sets sceneReady. render shows a loading screen until loading ends, then runs
 * rebuildRenderers once to build the renderers that need loaded assets. Each later frame updates
 * the scene, lets the effect renderers draw, fills sceneBuffer, merges all textures in one mix
 * shader pass (optionally through bloomBuffer and a speed shader), then draws FPS text and a fade
 * from black, with settings read from the static BeltSettings.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.Preferences;
import com.jalreno.android.livewallpapers.asteroidbelt.cameras.Scene;
import com.jalreno.android.livewallpapers.asteroidbelt.effects.GodRaysEffect;
import com.jalreno.android.livewallpapers.asteroidbelt.effects.NebulaRenderer;
import com.jalreno.android.livewallpapers.asteroidbelt.effects.PostEffect;
import com.jalreno.android.livewallpapers.asteroidbelt.render.AsteroidBelt;
import com.jalreno.android.livewallpapers.asteroidbelt.render.PostProcessShaders;
import com.jalreno.android.livewallpapers.asteroidbelt.render.SceneRenderer;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Skybox;
import com.jalreno.android.livewallpapers.asteroidbelt.scene.AsteroidBeltScene;
import com.jalreno.android.livewallpapers.asteroidbelt.scene.SceneBase;
import com.jalreno.android.livewallpapers.asteroidbelt.shadow.ShadowRenderer;
import com.jalreno.android.livewallpapers.asteroidbelt.util.LightSetup;
import com.jalreno.android.livewallpapers.asteroidbelt.util.LoadingBar;

/**
 * Of the BeltRenderer methods only isPaused is defined here, so subclasses supply the rest,
 * including getScale, onResize and setRebuilding, which this class calls.
 */
public abstract class AsteroidBeltBase extends FrameTimedApp implements BeltRenderer {

	public static String appName = "Asteroid Belt";

    //region Variables
	
	protected static boolean lastPortrait = false;
	/**
	 * resize recomputes orientationChanged and clears lensDirty and diskDirty. A flag therefore only
	 * forces a rebuild if it is set after resize and before rebuildRenderers runs.
	 */
	protected boolean orientationChanged, lensDirty, diskDirty, forceRebuild;

    protected LoadingBar loadingBar;
	
	/**
	 * resize sets skyboxChanged and rebuildRenderers reads it. resize sets sceneReady at its end
	 * and rebuildRenderers clears it when done, so each resize leads to exactly one rebuild.
	 */
	private boolean skyboxChanged, sceneReady;
	/**
	 * Grows by a fixed 0.1 per updateScene call, not by frame time, and feeds the speed shader's
	 * time uniform; at 30 fps that is 3 per second.
	 */
	private float elapsedTime;
	
	/**
	 * No skybox name is empty, so create()'s reset makes the next resize treat the skybox as changed.
	 */
	private static String lastSkybox;

	protected Preferences preferences;
    /**
     * versionFont is replaced on every resize; fpsFont exists only while showFps is on and keeps
     * the size picked when it was first made.
     */
    com.badlogic.gdx.graphics.g2d.BitmapFont versionFont, fpsFont;
	protected PerspectiveCamera camera;
	/**
	 * Not assigned in this class; setInputProcessor passes it to Gdx.input, and updateScene skips
	 * it while null.
	 */
	protected Scene inputProcessor;
	
	
	
	protected ModelBatch modelBatch;
	protected com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
	protected AssetManager assets;
	protected Mesh lightSetup;
	protected FrameBuffer sceneBuffer, bloomBuffer;

	
	/**
	 * shadowRenderer, diskRenderer, skybox, nebulaRenderer and sunRenderer are built by
	 * rebuildRenderers after loading, while starRenderer and asteroidRenderer are built by resize;
	 * any of them may be null when render() runs.
	 */
	protected ShadowRenderer shadowRenderer;
	protected SceneRenderer diskRenderer;
	protected Skybox skybox;
	protected PostProcessShaders shaders;
	protected SceneBase asteroidRenderer;
	
	protected AsteroidBelt sunRenderer;
	protected PostEffect starRenderer;
	protected NebulaRenderer nebulaRenderer;
	
	protected com.badlogic.gdx.graphics.Texture blackTexture, iconTexture;
	protected com.badlogic.gdx.utils.Array<ModelInstance> pendingModels = new com.badlogic.gdx.utils.Array<>();
    /**
     * Reset to 1 by resize and onReset; each fully drawn frame lowers it by 0.02, so the fade
     * lasts about 50 frames.
     */
    private float fadeAlpha=1;
	
	private String versionText;
	/**
	 * Paths of the six skybox faces in the order right, left, top, bottom, front, back, as handed
	 * to Skybox; resize unloads them before overwriting.
	 */
	private String[] skyboxFiles = new String[] {"","","","","",""};
	
	//endregion
	
	//region Class Overrides
	
	@Override
	public void create() {
		// Each member is disposed before it is recreated, so a repeated create() does not keep two
		// instances alive.
		if (shaders != null) {
			shaders.dispose();
			shaders = null;
		}
		shaders = new PostProcessShaders();
		
		lightSetup = LightSetup.create();

		// clear() unloads everything the old manager held before it is disposed, so the new
		// manager starts with an empty queue.
		if (assets != null) {
			assets.clear();
			assets.dispose();
			assets = null;
		}
		assets = new AssetManager();
		
		// load() only queues the file; files are read while render() calls assets.update(), so
		// nothing queued here is usable until that returns true.
		assets.load("objects/disk.g3db", com.badlogic.gdx.graphics.g3d.Model.class);
		assets.load("objects/shadow.obj", com.badlogic.gdx.graphics.g3d.Model.class);
		
		assets.load("textures/star_glow.png", com.badlogic.gdx.graphics.Pixmap.class);
		assets.load("textures/star_glow_god_rays.png", com.badlogic.gdx.graphics.Pixmap.class);
		
		for(int i=0; i < 2; i++) {
			assets.load("textures/lens" + i + ".png", com.badlogic.gdx.graphics.Pixmap.class);
		}

		// Numbers run from 1 to asteroidModelCount inclusive; with 30 this queues asteroids/1.g3db
		// through asteroids/30.g3db.
		for (int i = 1; i <= BeltSettings.asteroidModelCount; ++i)
			assets.load("asteroids/" + i + ".g3db", com.badlogic.gdx.graphics.g3d.Model.class);

		// Three images per index: diffuse/<n>l.png, diffuse/<n>.jpg and normal/<n>.jpg, so a count
		// of 12 queues 36 pixmaps.
		for (int i = 1; i <= BeltSettings.diffuseTextureCount; ++i) {
			assets.load("diffuse/" + i +  "l.png", com.badlogic.gdx.graphics.Pixmap.class);
			assets.load("diffuse/" + i + ".jpg", com.badlogic.gdx.graphics.Pixmap.class);
			assets.load("normal/" + i + ".jpg", com.badlogic.gdx.graphics.Pixmap.class);
		}

		if (blackTexture!=null) {
			blackTexture.dispose();
			blackTexture = null;
		}
		// Built directly instead of queued on assets, so it is usable before loading ends;
		// render() uses it for the fade and for any mix input whose renderer is absent.
		blackTexture = new com.badlogic.gdx.graphics.Texture(Gdx.files.internal("textures/black.png"));
		
		if (iconTexture!=null) {
			iconTexture.dispose();
			iconTexture = null;
		}
		iconTexture = new com.badlogic.gdx.graphics.Texture(Gdx.files.internal("textures/icon.png"));

		if (loadingBar != null) {
			loadingBar.dispose();
			loadingBar = null;
		}
		// iconTexture is read here, so it must be created first. The bar's top edge lands 10
		// pixels below the y at which render() draws the icon.
		loadingBar = new LoadingBar(180, 12, com.badlogic.gdx.graphics.Color.DARK_GRAY, getBackgroundColor());
		// Take a 1080x1920 screen, a 256-pixel icon, getWidth() 180 and getHeight() 12: x = 540 -
		// 90 = 450 and y = 960 - 128 - 12 - 10 = 810, while the icon is drawn from y = 832.
		loadingBar.setPosition(Gdx.graphics.getWidth() / 2 - loadingBar.getWidth() / 2.0f, Gdx.graphics.getHeight() / 2 - iconTexture.getHeight() / 2 - loadingBar.getHeight() - 10);
		
		lastSkybox = "";
		versionText = getBuildType();
		
		Gdx.app.log("create", "create");
	}
	
	
	@Override
	public void resize(int width, int height) {
        super.resize(width, height);

		// lastPortrait is static and starts false. A first resize to 1080x1920 (portrait)
		// therefore counts as a change, but a first landscape resize does not; the null checks
		// below still build the batches in that case.
		orientationChanged = isPortrait(width, height) != lastPortrait;
		lastPortrait = isPortrait(width, height);
		lensDirty = false;
		diskDirty = false;

		// bloomBuffer is not tested here but is rebuilt together with sceneBuffer. A resize that
		// keeps the orientation and finds all three set keeps the old batches and buffers, which
		// stay at the earlier dimensions.
		if (orientationChanged || modelBatch == null || spriteBatch == null || sceneBuffer == null) {
			if (modelBatch != null) {
				modelBatch.dispose();
				modelBatch = null;
			}
			modelBatch = new ModelBatch();
			
			if (spriteBatch != null) {
				spriteBatch.dispose();
				spriteBatch = null;
			}
			spriteBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
			
			if (sceneBuffer != null) {
				sceneBuffer.dispose();
				sceneBuffer = null;
			}
			// Has a depth attachment; render() clears both color and depth in it before drawing.
			sceneBuffer = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, width, height, true);
			if (bloomBuffer != null) {
				bloomBuffer.dispose();
				bloomBuffer = null;
			}
			// No depth attachment; it receives the mix and nebula output only when blur or depth
			// of field is on.
			bloomBuffer = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGB565, width, height, false);
		}
		
		// Runs after the buffers exist but before the camera is replaced, so a subclass sees the
		// previous camera here, or null on the first resize.
		onResize(width, height);
		
		if (BeltSettings.showFps) {
			if (fpsFont == null) {
				// The longer screen side divided by 320. A side of 480 gives 1.5 and font23, 800
				// gives 2.5 and font33, and 1920 gives 6 and font45; exactly 1 also falls through
				// to font45. The sizes come from Gdx.graphics, not from the arguments.
				final float density = ((Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth()) / 320.0f;
				if (density > 1 && density < 2)
					fpsFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("fonts/font23.fnt"), Gdx.files.internal("fonts/font23.png"), false);
				else if (density >=2 && density < 3)
					fpsFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("fonts/font33.fnt"), Gdx.files.internal("fonts/font33.png"), false);
				else
					fpsFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("fonts/font45.fnt"), Gdx.files.internal("fonts/font45.png"), false);
			}			
		} else {
			if (fpsFont != null)
				fpsFont.dispose();
			fpsFont = null;
		}
		
		if (versionFont != null)
			versionFont.dispose();
		versionFont = new com.badlogic.gdx.graphics.g2d.BitmapFont();
		
		camera = new PerspectiveCamera(67, width, height);
		camera.near = 0.01f;
		camera.far = 1000f;
		
		camera.update();
		
		if (BeltSettings.enableStarGlow) {
			// camera is a new object on every resize, so a renderer that is kept must be handed it
			// through setCamera.
			if (!orientationChanged && starRenderer != null) {
				starRenderer.setCamera(camera);
			} else {
				if (starRenderer != null) {
					starRenderer.dispose();
					starRenderer = null;
				}
				// A new effect is built on the first resize, after an orientation flip, or when
				// the effect is turned on again after being disabled.
				starRenderer = new GodRaysEffect(camera, lightSetup);
			}
		} else {
			if (starRenderer != null) {
				starRenderer.dispose();
				starRenderer = null;
			}
		}
		
		String skyboxName;
		// Index 0 and any value outside 1 to 6 fall to the default; index 3, for example, gives
		// the directory skybox/rarefied_blue/.
		switch (BeltSettings.skyboxIndex) {
		case 1:
			skyboxName = "protoplanetary_environment";
			break;
		case 2:
			skyboxName = "brown";
			break;
		case 3:
			skyboxName = "rarefied_blue";
			break;
		case 4:
			skyboxName = "eagle";
			break;
		case 5:
			skyboxName = "milkyway";
			break;
		case 6:
			skyboxName = "purple_blue";
			break;
		default:
			skyboxName = "interstellar_space";
			break;
		}
		final String dir = "skybox/" + skyboxName + "/";
		
		skyboxChanged = !lastSkybox.equals(skyboxName);
		lastSkybox = skyboxName;
		
		if (skyboxChanged) {
			// The old paths go to assets.unload before they are overwritten. After the
			// overwrite the old names are lost.
			if (!skyboxFiles[0].isEmpty()) {
				for (int i = 0; i < 6; ++i)
					assets.unload(skyboxFiles[i]);
			}
			skyboxFiles[0] = dir + "right.jpg";
			skyboxFiles[1] = dir + "left.jpg";
			skyboxFiles[2] = dir + "top.jpg";
			skyboxFiles[3] = dir + "bottom.jpg";
			skyboxFiles[4] = dir + "front.jpg";
			skyboxFiles[5] = dir + "back.jpg";
			
			// Queueing these makes assets.update() return false again, so render() goes back to
			// the loading screen and the rebuild waits until all six images are loaded.
			for (int i = 0; i < 6; ++i)
				assets.load(skyboxFiles[i], com.badlogic.gdx.graphics.Pixmap.class);
		}
		
		if (BeltSettings.enableAsteroids) {
			if (!orientationChanged && asteroidRenderer != null) {
				asteroidRenderer.setCamera(camera);
			} else {
				if (asteroidRenderer != null) {
					asteroidRenderer.dispose();
					asteroidRenderer = null;
				}
				// Built here rather than in rebuildRenderers, so it already exists while the
				// loading screen is still shown.
				asteroidRenderer = new AsteroidBeltScene(camera, lightSetup, shaders);
			}
		} else {
			if (asteroidRenderer != null) {
				asteroidRenderer.dispose();
				asteroidRenderer = null;
			}
		}
		
		// setRebuilding comes from the subclass; it receives true when either the skybox or the
		// orientation changed on this resize.
		final boolean isRebuilding = skyboxChanged || orientationChanged;
		setRebuilding(isRebuilding);
		
		setInputProcessor();
		
		onAfterResize();
		fadeAlpha=1;
		// The next render() call in which assets.update() returns true runs rebuildRenderers once.
		sceneReady = true;
	}
	
	
	@Override
	public void render() {
		// The rebuild waits for assets.update() because rebuildRenderers fetches models by path from
		// assets.
		if (sceneReady && assets.update()) {
			// assets.update() is also called on every frame below, so a frame can advance loading
			// up to twice.
			rebuildRenderers();
		}

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		// Until assets.update() returns true, only the icon, the bar and the version text are drawn.
		if (!assets.update()) {

			spriteBatch.begin();
			spriteBatch.draw(iconTexture, Gdx.graphics.getWidth() / 2 - iconTexture.getWidth() / 2, Gdx.graphics.getHeight() / 2 - iconTexture.getHeight() / 2);

			// getProgress() runs from 0 to 1 over all queued assets, including the six skybox
			// images.
			loadingBar.setProgress(assets.getProgress());
			loadingBar.render(spriteBatch, 1.f);
			loadingBar.update(Gdx.graphics.getDeltaTime());
			
			versionFont.draw(spriteBatch, "Version " + versionText, 5, Gdx.graphics.getHeight() - 5);
			spriteBatch.end();
		} else {
			// Sleeps so that frames keep to targetFps: at 30, each frame gets 1000 / 30 = 33 ms,
			// and a value of 0 or less turns the limit off.
			limitFrameRate(BeltSettings.targetFps);
            updateScene();
			
			
			// The star, disk, shadow and asteroid passes all run before sceneBuffer.begin(), so
			// their output textures exist when the mix pass binds them.
			if (nebulaRenderer != null && starRenderer != null && sunRenderer != null) {
				starRenderer.renderEffect(modelBatch, nebulaRenderer, sunRenderer.getAsteroids());
			}
			if (diskRenderer != null) {
				diskRenderer.renderScene(lightSetup, modelBatch, camera);
				diskRenderer.applyGrain(lightSetup);
			}
			
			if (sunRenderer != null && shadowRenderer!= null) {
				shadowRenderer.render(sunRenderer.getAsteroids());
			}
			
			if (asteroidRenderer != null) {
				asteroidRenderer.render();
			}
			
			// The skybox, the optional planet, the sun renderer's models and the disk particles go
			// into sceneBuffer, whose color texture becomes mix input 0.
			sceneBuffer.begin();
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			if (skybox != null) { 
				skybox.render(camera);
			}
			
			modelBatch.begin(camera);
			
			if (BeltSettings.shadowMode == 2 && diskRenderer != null) {
				diskRenderer.renderPlanet(modelBatch);
			}

			if (sunRenderer != null) {
				sunRenderer.render(modelBatch);
			}
			
			modelBatch.end();
			
			if (diskRenderer != null) {
				diskRenderer.renderParticles();
			}
			
			sceneBuffer.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			
			// This local combines the blur and depth-of-field flags; BeltSettings.enableBloom is
			// not read here.
			boolean enableBloom = BeltSettings.enableBlur || BeltSettings.enableDepthOfField;
			if (enableBloom) {
				// While this is on, the mix and nebula output land in bloomBuffer, and the speed
				// pass further down draws that buffer to the screen; otherwise they go straight to
				// the screen.
				bloomBuffer.begin();
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			}
			
			// combine the scene and effect textures in one pass
			shaders.mixProgram.begin();
			
			// Each input receives either its renderer's texture or blackTexture, so a disabled
			// renderer still fills its slot. The number given to bind(...) matches the one set on the
			// location.
			if (asteroidRenderer != null && BeltSettings.enableAsteroids) {
				// Texture units in use: 6 asteroids, 5 shadow volume, 4 star glow, 3 disk scene on
				// the grain uniform, 1 disk blur, 0 sceneBuffer.
				asteroidRenderer.getTexture().bind(6);
			} else {
				blackTexture.bind(6);
			}
			shaders.mixProgram.setUniformi(shaders.mixMotionEffectLocation, 6);

			if (shadowRenderer != null) {
				shadowRenderer.getVolumeTexture().bind(5);
				// The flag is 1 with a shadow renderer and 0 with blackTexture, which lets the
				// shader tell the two cases apart.
				shaders.mixProgram.setUniformf(shaders.mixShadowEnabledLocation, 1.0f);
			} else {
				blackTexture.bind(5);
				shaders.mixProgram.setUniformf(shaders.mixShadowEnabledLocation, 0.0f);
			}
			
			shaders.mixProgram.setUniformi(shaders.mixVolShadowLocation, 5);
			
			if (starRenderer != null) {
				starRenderer.getOutputTexture().bind(4);
			} else {
				blackTexture.bind(4);
			}
			shaders.mixProgram.setUniformi(shaders.mixLensFlareLocation, 4);
			
			if (diskRenderer!= null) {
				diskRenderer.getSceneTexture().bind(3);
			} else {
				blackTexture.bind(3);
			}
			shaders.mixProgram.setUniformi(shaders.mixGrainLocation, 3);
			
			if (diskRenderer != null) {
				diskRenderer.getBlurTexture().bind(1);
			} else {
				blackTexture.bind(1);
			}
			shaders.mixProgram.setUniformi(shaders.mixDiskLocation, 1);
			
			// Bound last, so texture unit 0 is the active unit once the mix inputs are set.
			sceneBuffer.getColorBufferTexture().bind(0);
			shaders.mixProgram.setUniformi(shaders.mixTextureLocation, 0);
			
			shaders.mixProgram.setUniformf(shaders.mixResLocation, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			shaders.mixProgram.setUniformf(shaders.mixDensityLocation, BeltSettings.glowIntensity);
			shaders.mixProgram.setUniformf(shaders.mixGrainEffectLocation, BeltSettings.glowRadius);
			
			lightSetup.render(shaders.mixProgram, GL20.GL_TRIANGLES);
			
			shaders.mixProgram.end();
			
			if (sunRenderer != null) {
				nebulaRenderer.render(camera, lightSetup);
				nebulaRenderer.renderOverlay(camera);
			}
			
			if (enableBloom) {
				bloomBuffer.end();
				// Reads back what the mix pass wrote into bloomBuffer and draws it to the screen
				// with the speed shader.
				shaders.hyperSpeedProgram.begin();
				
				bloomBuffer.getColorBufferTexture().bind(0);
				shaders.hyperSpeedProgram.setUniformi(shaders.hyperSceneLocation, 0);
				
				shaders.hyperSpeedProgram.setUniformf(shaders.hyperResLocation, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				shaders.hyperSpeedProgram.setUniformf(shaders.hyperTimeLocation, elapsedTime);
				
				// Without an asteroid renderer, the shared speed is updated here from the camera
				// before getSpeed() fills the strength uniform.
				if (asteroidRenderer == null) {
					SceneBase.updateSpeed(camera);
				}
				
				shaders.hyperSpeedProgram.setUniformf(shaders.hyperStrengthLocation, SceneBase.getSpeed());
				// Depth of field drives the shake flag and blur drives the blur flag; each is sent
				// as 1 or 0.
				shaders.hyperSpeedProgram.setUniformf(shaders.hyperShakeEnabledLocation, BeltSettings.enableDepthOfField ? 1.0f : 0.0f);
				shaders.hyperSpeedProgram.setUniformf(shaders.hyperBlurEnabledLocation, BeltSettings.enableBlur ? 1.0f : 0.0f);
				
				lightSetup.render(shaders.hyperSpeedProgram, GL20.GL_TRIANGLES);
				
				shaders.hyperSpeedProgram.end();
			}
			
			if (BeltSettings.showFps) {
				spriteBatch.begin();
				fpsFont.draw(spriteBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 5, Gdx.graphics.getHeight() - getScale() - 10);
				spriteBatch.end();
			}

			onAfterFps();
			// fade in from black
			if (fadeAlpha > 0.0f) {

                spriteBatch.begin();
                // The batch color is copied and restored so that the fade's alpha does not tint
                // later sprite draws.
                com.badlogic.gdx.graphics.Color c=spriteBatch.getColor().cpy();
                spriteBatch.setColor(1, 1, 1,  fadeAlpha);
                spriteBatch.draw(blackTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                spriteBatch.setColor(c);
                spriteBatch.end();

                // With steps of 0.02 the overlay reaches 0 after about 50 frames; the clamp at 0
                // stops this branch from drawing after that.
                fadeAlpha -= 0.02f;
                if (fadeAlpha<=0) fadeAlpha=0;
            }
            onFrameEnd();
		}
	}

	
	@Override
	public void pause() {
		super.pause();
	}
	
	
	@Override
	public void resume() {
		super.resume();
	}
	
	
	@Override
	public void dispose() {
		// Renderers, batches and fonts are null-checked because they may be disabled or not yet
		// built. The objects made in create() are disposed without checks, so create() must have
		// run first.
		if (starRenderer != null)
			starRenderer.dispose();
		if (asteroidRenderer != null)
			asteroidRenderer.dispose();
		if (nebulaRenderer != null)
			nebulaRenderer.dispose();
		if (diskRenderer != null)
			diskRenderer.dispose();
		if (shadowRenderer != null)
			shadowRenderer.dispose();
		if (sunRenderer != null)
			sunRenderer.dispose();
		if (skybox != null)
			skybox.dispose();
		if (modelBatch != null)
			modelBatch.dispose();
		if (spriteBatch != null)
			spriteBatch.dispose();
		if (sceneBuffer != null)
			sceneBuffer.dispose();
		if (bloomBuffer != null)
			bloomBuffer.dispose();
		if (fpsFont != null)
			fpsFont.dispose();
		if (versionFont != null)
			versionFont.dispose();
		shaders.dispose();
		lightSetup.dispose();
		assets.dispose();
		blackTexture.dispose();
		iconTexture.dispose();
		loadingBar.dispose();
	}
	
	//endregion
	
	//region Overridables
	
	private void rebuildRenderers() {
		
		// The Skybox is rebuilt only when the last resize changed it. Tint and rotation are
		// reapplied on every rebuild.
		if (skyboxChanged || skybox == null) {
			if (skybox != null)
				skybox.dispose();
			skybox = new Skybox(assets, skyboxFiles);
		}
		
		skybox.setColor(BeltSettings.skyboxTint);
		skybox.setRotation(com.badlogic.gdx.math.Vector3.Z, BeltSettings.skyboxRotation);
		
		// The nebula is rebuilt on an orientation flip or when it is absent; otherwise it only
		// takes the new camera.
		if (orientationChanged || nebulaRenderer== null) {
			if (nebulaRenderer != null) {
				nebulaRenderer.dispose();
				nebulaRenderer = null;
			}
			nebulaRenderer = new NebulaRenderer(camera, assets);
		} else {
			nebulaRenderer.setCamera(camera);
		}
		
		if (BeltSettings.enableDisk) {
			// diskDirty forces a new disk renderer, but only if it was set after the last resize.
			if (orientationChanged || diskRenderer == null || diskDirty) {
				if (diskRenderer != null) {
					diskRenderer.dispose();
					diskRenderer = null;
				}
				// assets.get() throws if the model is not loaded; render() calls this method only
				// after assets.update() returns true.
				diskRenderer = new SceneRenderer(camera, assets.get("objects/disk.g3db", com.badlogic.gdx.graphics.g3d.Model.class), shaders);
			} else {
				diskRenderer.setCamera(camera);
			}
		} else {
			if (diskRenderer != null) {
				diskRenderer.dispose();
				diskRenderer = null;
			}
		}
		
		if (BeltSettings.enableShadowRenderer) {
			
			if (orientationChanged || shadowRenderer == null) {
				if (shadowRenderer != null) {
					shadowRenderer.dispose();
					shadowRenderer = null;
				}
				shadowRenderer = new ShadowRenderer(camera, lightSetup, assets.get("objects/shadow.obj", com.badlogic.gdx.graphics.g3d.Model.class), shaders);
			} else {
				shadowRenderer.setCamera(camera);
			}
			
		} else {
			if (shadowRenderer != null) {
				shadowRenderer.dispose();
				shadowRenderer = null;
			}
		}
		
		// lensDirty and forceRebuild also force a new sun renderer. forceRebuild is not cleared
		// here, so every rebuild remakes it while the flag stays set.
		if (orientationChanged || sunRenderer == null || lensDirty || forceRebuild) {
			if (sunRenderer != null) {
				sunRenderer.dispose();
				sunRenderer = null;
			}
			sunRenderer = new AsteroidBelt(assets);
		}
		
		// Clearing this makes the rebuild happen once per resize.
		sceneReady = false;
	}
	
	public void updateScene() {
		if (getInputProcessor() != null) {
			getInputProcessor().update();
		}
		// sunRenderer being set implies nebulaRenderer is set, as in render().
		if (sunRenderer != null) {
			sunRenderer.update(camera);
			nebulaRenderer.update(camera, sunRenderer.getAsteroids());
		}
		
		// With animation on, the angle grows by twice the frame delta, so a delta of 0.033 would
		// add 0.066; with animation off it still grows by a fixed 0.1 per call.
		BeltSettings.rotationAngle += (BeltSettings.enableAnimation ? (getFrameDelta() * 2.f) : 0.1f);
		
		elapsedTime += 0.1f;
		
		onUpdate();
	}
	
	public com.badlogic.gdx.graphics.Color getBackgroundColor() {
		return com.badlogic.gdx.graphics.Color.ORANGE;
	}

	@Override
	public void onReset() {		
		fadeAlpha=1;
	}
	
	public Preferences getPreferences() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences(getName());
		}
		return preferences;
	}
	
	
	public Scene getInputProcessor() {
		return inputProcessor;
	}
	
	public void setInputProcessor() {
		Gdx.input.setInputProcessor(getInputProcessor());
	}
	
	/**
	 * Hook that runs near the end of resize, after the renderers and input are set and before
	 * sceneReady.
	 */
	public void onAfterResize() {
		
	}
	
	public void onAfterFps() {
		
	}
	
	/**
	 * Last step of each fully drawn frame; it is not called while the loading screen shows.
	 */
	public void onFrameEnd() {
		
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	public void onUpdate() {

	};

	public String getBuildType() {
        return "debug";
	};

//endregion	
	boolean isPortrait(int w, int h) {
		// Strictly taller than wide, so a 1080x1080 screen counts as landscape.
		return h > w;
	}
}
