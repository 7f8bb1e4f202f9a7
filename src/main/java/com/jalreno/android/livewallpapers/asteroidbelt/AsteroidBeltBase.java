package com.jalreno.android.livewallpapers.asteroidbelt;

import com.badlogic.gdx.a.e;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.n;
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
 * Base for the wallpaper render loop. It implements only isPaused from BeltRenderer, so subclasses
 * supply the other members, such as getName, getScale, onResize and setRebuilding.
 */
public abstract class AsteroidBeltBase extends FrameTimedApp implements BeltRenderer {

	public static String appName = "Asteroid Belt";

    //region Variables
	
	protected static boolean lastPortrait = false;
	/**
	 * a_ recomputes orientationChanged and clears lensDirty and diskDirty. A flag therefore only
	 * forces a rebuild if it is set after a_ and before rebuildRenderers runs.
	 */
	protected boolean orientationChanged, lensDirty, diskDirty, forceRebuild;

    protected LoadingBar loadingBar;
	
	private boolean skyboxChanged, sceneReady;
	private float elapsedTime;
	
	/**
	 * No skybox name is empty, so the reset in a() makes the next a_ treat the skybox as changed.
	 */
	private static String lastSkybox;

	protected n preferences;
    com.badlogic.gdx.graphics.g2d.b versionFont, fpsFont;
	protected k camera;
	protected Scene inputProcessor;
	
	
	
	protected f_2 modelBatch;
	protected com.badlogic.gdx.graphics.g2d.k spriteBatch;
	protected e assets;
	protected i lightSetup;
	protected c sceneBuffer, bloomBuffer;

	
	protected ShadowRenderer shadowRenderer;
	protected SceneRenderer diskRenderer;
	protected Skybox skybox;
	protected PostProcessShaders shaders;
	protected SceneBase asteroidRenderer;
	
	protected AsteroidBelt sunRenderer;
	protected PostEffect starRenderer;
	protected NebulaRenderer nebulaRenderer;
	
	protected com.badlogic.gdx.graphics.n blackTexture, iconTexture;
	protected com.badlogic.gdx.utils.a_2<g_2> pendingModels = new com.badlogic.gdx.utils.a_2<>();
    /**
     * The fade drops by 0.02 per drawn frame, so it lasts 1 / 0.02 = 50 frames. At the default 30
     * fps that is about 1.7 s.
     */
    private float fadeAlpha=1;
	
	private String versionText;
	/**
	 * Face paths are held in the order right, left, top, bottom, front, back, and Skybox receives
	 * them in that order. An empty first entry means no set has been queued yet.
	 */
	private String[] skyboxFiles = new String[] {"","","","","",""};
	
	//endregion
	
	//region Class Overrides
	
	@Override
	public void a() {
		// Each member is disposed before it is recreated, so a repeated a() does not keep two
		// instances alive.
		if (shaders != null) {
			shaders.dispose();
			shaders = null;
		}
		shaders = new PostProcessShaders();
		
		lightSetup = LightSetup.create();

		if (assets != null) {
			assets.e();
			assets.d();
			assets = null;
		}
		assets = new e();
		
		// rebuildRenderers reads these two models back by the same path strings, so a rename must
		// be made in both places.
		assets.b("objects/disk.g3db", com.badlogic.gdx.graphics.a.e_2.class);
		assets.b("objects/shadow.obj", com.badlogic.gdx.graphics.a.e_2.class);
		
		assets.b("textures/star_glow.png", com.badlogic.gdx.graphics.l.class);
		assets.b("textures/star_glow_god_rays.png", com.badlogic.gdx.graphics.l.class);
		
		for(int i=0; i < 2; i++) {
			assets.b("textures/lens" + i + ".png", com.badlogic.gdx.graphics.l.class);
		}

		// Indices run from 1 through the count inclusive. With the defaults this is 1.g3db to
		// 30.g3db.
		for (int i = 1; i <= BeltSettings.asteroidModelCount; ++i)
			assets.b("asteroids/" + i + ".g3db", com.badlogic.gdx.graphics.a.e_2.class);

		// Each index queues three files. With the default 12 this is 36 textures.
		for (int i = 1; i <= BeltSettings.diffuseTextureCount; ++i) {
			assets.b("diffuse/" + i +  "l.png", com.badlogic.gdx.graphics.l.class);
			assets.b("diffuse/" + i + ".jpg", com.badlogic.gdx.graphics.l.class);
			assets.b("normal/" + i + ".jpg", com.badlogic.gdx.graphics.l.class);
		}

		if (blackTexture!=null) {
			blackTexture.d();
			blackTexture = null;
		}
		blackTexture = new com.badlogic.gdx.graphics.n(g.e.b("textures/black.png"));
		
		if (iconTexture!=null) {
			iconTexture.d();
			iconTexture = null;
		}
		iconTexture = new com.badlogic.gdx.graphics.n(g.e.b("textures/icon.png"));

		if (loadingBar != null) {
			loadingBar.dispose();
			loadingBar = null;
		}
		// iconTexture is read here, so it must be created first. The bar's top edge lands 10
		// pixels below the y at which b() draws the icon.
		loadingBar = new LoadingBar(180, 12, com.badlogic.gdx.graphics.b.d, getBackgroundColor());
		loadingBar.setPosition(g.b.b() / 2 - loadingBar.getWidth() / 2.0f, g.b.c() / 2 - iconTexture.a() / 2 - loadingBar.getHeight() - 10);
		
		lastSkybox = "";
		versionText = getBuildType();
		
		g.a.a("create", "create");
	}
	
	
	@Override
	public void a_(int width, int height) {
        super.a_(width, height);

		// The comparison uses the previous call's value before lastPortrait is overwritten. A
		// square size counts as landscape.
		orientationChanged = isPortrait(width, height) != lastPortrait;
		lastPortrait = isPortrait(width, height);
		lensDirty = false;
		diskDirty = false;

		// These are recreated only on an orientation flip or when one is missing. A resize that
		// keeps the orientation reuses buffers made at the earlier size.
		if (orientationChanged || modelBatch == null || spriteBatch == null || sceneBuffer == null) {
			if (modelBatch != null) {
				modelBatch.d();
				modelBatch = null;
			}
			modelBatch = new f_2();
			
			if (spriteBatch != null) {
				spriteBatch.d();
				spriteBatch = null;
			}
			spriteBatch = new com.badlogic.gdx.graphics.g2d.k();
			
			if (sceneBuffer != null) {
				sceneBuffer.d();
				sceneBuffer = null;
			}
			sceneBuffer = new c(com.badlogic.gdx.graphics.l.c.RGBA8888, width, height, true);
			if (bloomBuffer != null) {
				bloomBuffer.d();
				bloomBuffer = null;
			}
			bloomBuffer = new c(com.badlogic.gdx.graphics.l.c.RGB565, width, height, false);
		}
		
		onResize(width, height);
		
		if (BeltSettings.showFps) {
			// The font is chosen once. Later size changes keep it until showFps is turned off.
			if (fpsFont == null) {
				// The longer side is divided by 320. For example, 480 gives 1.5 (font23), 800
				// gives 2.5 (font33), and 1920 gives 6.0 (font45). A value of 1 or below also gets
				// font45.
				final float density = ((g.b.c() > g.b.b()) ? g.b.c() : g.b.b()) / 320.0f;
				if (density > 1 && density < 2)
					fpsFont = new com.badlogic.gdx.graphics.g2d.b(g.e.b("fonts/font23.fnt"), g.e.b("fonts/font23.png"), false);
				else if (density >=2 && density < 3)
					fpsFont = new com.badlogic.gdx.graphics.g2d.b(g.e.b("fonts/font33.fnt"), g.e.b("fonts/font33.png"), false);
				else
					fpsFont = new com.badlogic.gdx.graphics.g2d.b(g.e.b("fonts/font45.fnt"), g.e.b("fonts/font45.png"), false);
			}			
		} else {
			if (fpsFont != null)
				fpsFont.d();
			fpsFont = null;
		}
		
		versionFont = new com.badlogic.gdx.graphics.g2d.b();
		
		camera = new k(67, width, height);
		camera.h = 0.01f;
		camera.i = 1000f;
		
		camera.a();
		
		if (BeltSettings.enableStarGlow) {
			// camera is a new object on every a_, so a renderer that is kept must be handed it
			// through setCamera.
			if (!orientationChanged && starRenderer != null) {
				starRenderer.setCamera(camera);
			} else {
				if (starRenderer != null) {
					starRenderer.dispose();
					starRenderer = null;
				}
				starRenderer = new GodRaysEffect(camera, lightSetup);
			}
		} else {
			if (starRenderer != null) {
				starRenderer.dispose();
				starRenderer = null;
			}
		}
		
		String skyboxName;
		// Values 1 to 6 pick a named set. Any other value, including 0, falls back to
		// interstellar_space.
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
		
		// Matching on the name means a resize with the same setting queues nothing new.
		skyboxChanged = !lastSkybox.equals(skyboxName);
		lastSkybox = skyboxName;
		
		if (skyboxChanged) {
			// The old paths go to the one-argument assets.b before they are overwritten. After the
			// overwrite the old names are lost.
			if (!skyboxFiles[0].isEmpty()) {
				for (int i = 0; i < 6; ++i)
					assets.b(skyboxFiles[i]);
			}
			skyboxFiles[0] = dir + "right.jpg";
			skyboxFiles[1] = dir + "left.jpg";
			skyboxFiles[2] = dir + "top.jpg";
			skyboxFiles[3] = dir + "bottom.jpg";
			skyboxFiles[4] = dir + "front.jpg";
			skyboxFiles[5] = dir + "back.jpg";
			
			for (int i = 0; i < 6; ++i)
				assets.b(skyboxFiles[i], com.badlogic.gdx.graphics.l.class);
		}
		
		if (BeltSettings.enableAsteroids) {
			if (!orientationChanged && asteroidRenderer != null) {
				asteroidRenderer.setCamera(camera);
			} else {
				if (asteroidRenderer != null) {
					asteroidRenderer.dispose();
					asteroidRenderer = null;
				}
				asteroidRenderer = new AsteroidBeltScene(camera, lightSetup, shaders);
			}
		} else {
			if (asteroidRenderer != null) {
				asteroidRenderer.dispose();
				asteroidRenderer = null;
			}
		}
		
		// Only a skybox or orientation change is reported as rebuilding.
		final boolean isRebuilding = skyboxChanged || orientationChanged;
		setRebuilding(isRebuilding);
		
		setInputProcessor();
		
		onAfterResize();
		fadeAlpha=1;
		// The next b() call in which assets.a() returns true runs rebuildRenderers once.
		sceneReady = true;
	}
	
	
	@Override
	public void b() {
		// The rebuild waits for assets.a() because rebuildRenderers fetches models by path from
		// assets.
		if (sceneReady && assets.a()) {
			rebuildRenderers();
		}

        g.g.glClearColor(0, 0, 0, 1);
        g.g.glClear(16640);
		
		// Until assets.a() returns true, only the icon, the bar and the version text are drawn.
		if (!assets.a()) {

			spriteBatch.f();
			spriteBatch.a(iconTexture, g.b.b() / 2 - iconTexture.e() / 2, g.b.c() / 2 - iconTexture.a() / 2);

			loadingBar.setProgress(assets.c());
			loadingBar.render(spriteBatch, 1.f);
			loadingBar.update(g.b.f());
			
			versionFont.a(spriteBatch, "Version " + versionText, 5, g.b.c() - 5);
			spriteBatch.g();
		} else {
			limitFrameRate(BeltSettings.targetFps);
            updateScene();
			
			
			// The star effect needs the nebula and sun renderers, so the pass is skipped if either
			// is missing.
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
			
			// These passes run before mixProgram, which reads their getTexture results below.
			if (asteroidRenderer != null) {
				asteroidRenderer.render();
			}
			
			sceneBuffer.f();
            g.g.glClearColor(0, 0, 0, 1);
            g.g.glClear(16640);
			if (skybox != null) { 
				skybox.render(camera);
			}
			
			modelBatch.a(camera);
			
			// The planet is drawn only in shadowMode 2, and the default is 1.
			if (BeltSettings.shadowMode == 2 && diskRenderer != null) {
				diskRenderer.renderPlanet(modelBatch);
			}

			if (sunRenderer != null) {
				sunRenderer.render(modelBatch);
			}
			
			modelBatch.b();
			
			if (diskRenderer != null) {
				diskRenderer.renderParticles();
			}
			
			sceneBuffer.h();
			g.g.glEnable(3042);
			
			// The bloom pass is keyed on enableBlur or enableDepthOfField.
			boolean enableBloom = BeltSettings.enableBlur || BeltSettings.enableDepthOfField;
			if (enableBloom) {
				bloomBuffer.f();
                g.g.glClear(16640);
			}
			
			// combine the scene and effect textures in one pass
			shaders.mixProgram.e();
			
			// Each input receives either its renderer's texture or blackTexture, so a disabled
			// renderer still fills its slot. The number given to a(...) matches the one set on the
			// location.
			if (asteroidRenderer != null && BeltSettings.enableAsteroids) {
				asteroidRenderer.getTexture().a(6);
			} else {
				blackTexture.a(6);
			}
			shaders.mixProgram.a(shaders.mixMotionEffectLocation, 6);

			if (shadowRenderer != null) {
				shadowRenderer.getTexture().a(5);
				shaders.mixProgram.a(shaders.mixShadowEnabledLocation, 1.0f);
			} else {
				blackTexture.a(5);
				shaders.mixProgram.a(shaders.mixShadowEnabledLocation, 0.0f);
			}
			
			shaders.mixProgram.a(shaders.mixVolShadowLocation, 5);
			
			if (starRenderer != null) {
				starRenderer.getTexture().a(4);
			} else {
				blackTexture.a(4);
			}
			shaders.mixProgram.a(shaders.mixLensFlareLocation, 4);
			
			if (diskRenderer!= null) {
				diskRenderer.getGrainTexture().a(3);
			} else {
				blackTexture.a(3);
			}
			shaders.mixProgram.a(shaders.mixGrainLocation, 3);
			
			if (diskRenderer != null) {
				diskRenderer.getDiskTexture().a(1);
			} else {
				blackTexture.a(1);
			}
			shaders.mixProgram.a(shaders.mixDiskLocation, 1);
			
			((com.badlogic.gdx.graphics.n)sceneBuffer.a()).a(0);
			shaders.mixProgram.a(shaders.mixTextureLocation, 0);
			
			shaders.mixProgram.a(shaders.mixResLocation, g.b.b(), g.b.c());
			shaders.mixProgram.a(shaders.mixDensityLocation, BeltSettings.glowIntensity);
			shaders.mixProgram.a(shaders.mixGrainEffectLocation, BeltSettings.glowRadius);
			
			lightSetup.a(shaders.mixProgram, 4);
			
			shaders.mixProgram.f();
			
			// rebuildRenderers always creates nebulaRenderer before sunRenderer, so a non-null
			// sunRenderer implies nebulaRenderer is set.
			if (sunRenderer != null) {
				nebulaRenderer.render(camera, lightSetup);
				nebulaRenderer.renderOverlay(camera);
			}
			
			if (enableBloom) {
				bloomBuffer.h();
				shaders.hyperSpeedProgram.e();
				
				((com.badlogic.gdx.graphics.n)bloomBuffer.a()).a(0);
				shaders.hyperSpeedProgram.a(shaders.hyperSceneLocation, 0);
				
				shaders.hyperSpeedProgram.a(shaders.hyperResLocation, g.b.b(), g.b.c());
				shaders.hyperSpeedProgram.a(shaders.hyperTimeLocation, elapsedTime);
				
				if (asteroidRenderer == null) {
					SceneBase.updateSpeed(camera);
				}
				
				shaders.hyperSpeedProgram.a(shaders.hyperStrengthLocation, SceneBase.getSpeed());
				shaders.hyperSpeedProgram.a(shaders.hyperShakeEnabledLocation, BeltSettings.enableDepthOfField ? 1.0f : 0.0f);
				shaders.hyperSpeedProgram.a(shaders.hyperBlurEnabledLocation, BeltSettings.enableBlur ? 1.0f : 0.0f);
				
				lightSetup.a(shaders.hyperSpeedProgram, 4);
				
				shaders.hyperSpeedProgram.f();
			}
			
			if (BeltSettings.showFps) {
				spriteBatch.f();
				fpsFont.a(spriteBatch, "FPS: " + g.b.g(), 5, g.b.c() - getScale() - 10);
				spriteBatch.g();
			}

			onAfterFps();
			// fade in from black
			if (fadeAlpha > 0.0f) {

                spriteBatch.f();
                // c holds the batch value from before the alpha change and is passed back after
                // the overlay.
                com.badlogic.gdx.graphics.b c=spriteBatch.a();
                spriteBatch.a(1, 1, 1,  fadeAlpha);
                spriteBatch.a(blackTexture, 0, 0, g.b.b(), g.b.c());
                spriteBatch.a(c);
                spriteBatch.g();

                // Clamping at 0 makes the check above stop drawing the overlay.
                fadeAlpha -= 0.02f;
                if (fadeAlpha<=0) fadeAlpha=0;
            }
            onFrameEnd();
		}
	}

	
	/**
	 * Forwards to FrameTimedApp, which records the resume and pause times used for frameDelta.
	 */
	@Override
	public void c() {
		super.c();
	}
	
	
	@Override
	public void d() {
		super.d();
	}
	
	
	@Override
	public void e() {
	}
	
	//endregion
	
	//region Overridables
	
	private void rebuildRenderers() {
		
		// The Skybox is rebuilt only when the last a_ changed it. Tint and translation are
		// reapplied on every rebuild.
		if (skyboxChanged || skybox == null) {
			skybox = new Skybox(assets, skyboxFiles);
		}
		
		skybox.setColor(BeltSettings.skyboxTint);
		skybox.setTranslation(com.badlogic.gdx.math.n.f, BeltSettings.debugLevel);
		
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
			// diskDirty forces a new disk renderer, but only if it was set after the last a_.
			if (orientationChanged || diskRenderer == null || diskDirty) {
				if (diskRenderer != null) {
					diskRenderer.dispose();
					diskRenderer = null;
				}
				diskRenderer = new SceneRenderer(camera, assets.a("objects/disk.g3db", com.badlogic.gdx.graphics.a.e_2.class), shaders);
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
				shadowRenderer = new ShadowRenderer(camera, lightSetup, assets.a("objects/shadow.obj", com.badlogic.gdx.graphics.a.e_2.class), shaders);
			} else {
				shadowRenderer.setCamera(camera);
			}
			
		} else {
			if (shadowRenderer != null) {
				shadowRenderer.dispose();
				shadowRenderer = null;
			}
		}
		
		if (orientationChanged || sunRenderer == null || lensDirty || forceRebuild) {
			if (sunRenderer != null) {
				sunRenderer.dispose();
				sunRenderer = null;
			}
			sunRenderer = new AsteroidBelt(assets);
		}
		
		// Clearing this makes the rebuild happen once per a_.
		sceneReady = false;
	}
	
	public void updateScene() {
		if (getInputProcessor() != null) {
			getInputProcessor().update();
		}
		// sunRenderer being set implies nebulaRenderer is set, as in b().
		if (sunRenderer != null) {
			sunRenderer.update(camera);
			nebulaRenderer.update(camera, sunRenderer.getAsteroids());
		}
		
		// With animation off, the angle still advances a fixed 0.1 per frame, which is 3 per
		// second at 30 fps.
		BeltSettings.rotationAngle += (BeltSettings.enableAnimation ? (getFrameDelta() * 2.f) : 0.1f);
		
		// This advances a fixed 0.1 per frame, not by time, and is passed to hyperTimeLocation.
		elapsedTime += 0.1f;
		
		onUpdate();
	}
	
	public com.badlogic.gdx.graphics.b getBackgroundColor() {
		return com.badlogic.gdx.graphics.b.w;
	}

	@Override
	public void onReset() {		
		fadeAlpha=1;
	}
	
	/**
	 * The value is fetched lazily once per instance, under getName().
	 */
	public n getPreferences() {
		if (preferences == null) {
			preferences = g.a.a(getName());
		}
		return preferences;
	}
	
	
	public Scene getInputProcessor() {
		return inputProcessor;
	}
	
	/**
	 * This passes getInputProcessor() even when inputProcessor was never set.
	 */
	public void setInputProcessor() {
		g.d.a(getInputProcessor());
	}
	
	public void onAfterResize() {
		
	}
	
	public void onAfterFps() {
		
	}
	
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
		return h > w;
	}
}
