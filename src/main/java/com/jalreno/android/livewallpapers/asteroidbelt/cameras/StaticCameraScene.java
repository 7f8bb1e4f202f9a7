/*
 * Holds the render camera at one of eight preset viewpoints, chosen by orientation and saved in
 * preferences under prefKey. A quick double tap advances the preset, wrapping 7 to 0, saves it and
 * tweens the camera there. A triple tap while the renderer is paused calls refresh. Each update
 * turns the view by the listener's float values, then eases direction and up back toward the
 * preset, so the view drifts and settles.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;

public class StaticCameraScene  implements Scene  {
	/**
	 * Static, so all instances share one index; loadPreset overwrites it from preferences each
	 * time it runs.
	 */
	static int presetIndex;
	private int tapCount;
	private long lastTapTime;
	private long doubleTapWindow = 300000000;


	Camera camera;
	com.badlogic.gdx.Preferences prefs;
	Vector3 tempPos;
	Vector3 targetPos;
	Vector3 lookPos;
	Vector3 cameraUp;
	String prefKey;

	TweenManager tweenManager;
	BeltRenderer listener;

	public StaticCameraScene(Camera camera, com.badlogic.gdx.Preferences prefs) {
		this.camera = camera;
		this.prefs = prefs;

		prefKey = "static_camera_num_pos";
		tempPos = new Vector3();
		targetPos = new Vector3();
		lookPos = new Vector3();
		// cameraUp is taken from the constructor's camera and is not reset by setCamera.
		// lerpPositions keeps pulling camera.up toward it.
		cameraUp = new Vector3(camera.up);

		// Only type 6, with six values, is tweened here, which is within the limit of 9.
		Tween.setCombinedAttributesLimit(4*2+1);
		Tween.registerAccessor(Camera.class, new CameraAccessor());
		
		tweenManager  = new TweenManager();
		// The saved preset is applied at once, without a tween.
		loadPreset();
	}

	/**
	 * Moves direction toward lookPos and up toward cameraUp by rate each call. update uses 0.025.
	 */
	private void lerpPositions(final float rate) {
		camera.direction.lerp(lookPos, rate);		
		camera.up.lerp(cameraUp, rate);		
	}

	public static float[] toFloats(Vector3... vectors) {
		float[] values = new float[vectors.length * 3];

		int i = 0;
		for (Vector3 vector : vectors) {
			values[i++] = vector.x;
			values[i++] = vector.y;
			values[i++] = vector.z;
		}

		return values;
	}

	private void loadPreset() {
		// When no value has been saved, preset 7 is used.
		presetIndex = prefs.getInteger(prefKey, 7);

		setPresetPositions(presetIndex);
		// set copies the values, so the camera and the preset vectors stay separate; up is left as
		// it was.
		camera.position.set(targetPos);
		camera.direction.set(lookPos);
	}

	private boolean isPortrait(){
		// A display counts as portrait only when getHeight() exceeds getWidth(). Equal values count
		// as landscape.
		return Gdx.graphics.getHeight() > Gdx.graphics.getWidth();
	}
	
	/**
	 * Fills targetPos and lookPos for the given preset; any value outside 0 to 7 falls back to
	 * preset 0's pair.
	 */
	private void setPresetPositions(int preset) {

		Vector3 wPosA, wPosD,wPosE,wPosF,wPosG,wPosH,wPosI, 
		wPosJ, wLookA, wLookD, wLookI, wLookJ,wLookN,wLookO, wLookP,wLookL;

		if(isPortrait()){
			wPosA = new Vector3(100, 10, -150);
			wPosD = new Vector3(100, 10, -250);
			wPosE = new Vector3(100, -20, -250);
			wPosF = new Vector3(-200, 10, -90);
			wPosG = new Vector3(-225, 2.5f, -125);
			wPosH = new Vector3(-200, 10, 90);
			wPosI = new Vector3(-200, 10, 140);
			wPosJ = new Vector3(-270, 80, 220);

			wLookA = new Vector3(-90, 0, -100).nor();
			wLookD = new Vector3(-90, -10, 120).nor();
			wLookI = new Vector3(-90, 20, 120).nor();
			wLookN = new Vector3(210, -45, 32).nor();
			wLookO = new Vector3(210, -30, 37).nor();
			wLookP = new Vector3(90, -90, 320).nor();
			wLookJ = new Vector3(120, -30, -50).nor();
			wLookL = new Vector3(67, -40, -50).nor();

		}else{
			wPosA = new Vector3(100, 10, -150);
			wPosD = new Vector3(100, 10, -250);
			wPosE = new Vector3(100, -20, -250);
			wPosF = new Vector3(-200, 10, -90);
			wPosG = new Vector3(-215, 3.5f, -115);
			wPosH = new Vector3 (-200,10,90);
			wPosI =	new Vector3(-200, 10, 140);
			wPosJ =	new Vector3(-250, 90, 200);

			wLookA = new Vector3(-90, 0, -100).nor();
			wLookD = new Vector3(-90, -10, 70).nor();
			wLookI = new Vector3(-90, 20, 70).nor();
			wLookN = new Vector3(210, -50, -15).nor();
			wLookO = new Vector3(210, -30, -25).nor();
			wLookP = new Vector3(70, -90, 120).nor();
			wLookJ = new Vector3(120, -30, -20).nor();
			wLookL = new Vector3(67, -50, -50).nor();
		}
		switch (preset) {
		case 0:
			targetPos = wPosA;
			lookPos = wLookA;
			break;
		case 1:
			targetPos = wPosD;
			lookPos = wLookD;
			break;
		case 2:
			targetPos = wPosE;
			lookPos = wLookI;
			break;
		case 3:
			targetPos = wPosF;
			lookPos = wLookN;
			break;
		case 4:
			targetPos = wPosG;
			lookPos = wLookO;
			break;
		case 5:
			targetPos = wPosH;
			lookPos = wLookP;
			break;
		case 6:
			targetPos = wPosI;
			lookPos = wLookJ;
			break;
		case 7:
			targetPos = wPosJ;
			lookPos = wLookL;
			break;
		default:
			targetPos = wPosA;
			lookPos = wLookA;
			break;
		}
	}

	/**
	 * Tweens position and direction together as type 6 over 10 time units, which at the 0.05 step
	 * in update is 200 calls. Up is not tweened, so only lerpPositions moves it toward cameraUp.
	 */
	private void tweenToPreset(int preset)
	{
		setPresetPositions(preset);
		// Stops any earlier preset tween, so two tweens never pull the camera toward different
		// presets.
		tweenManager.killAll();
		
		Tween.to(camera, 6, 10)
		.target(toFloats(targetPos, lookPos))
		.ease(aurelienribon.tweenengine.equations.Quad.INOUT)
		.path(TweenPaths.catmullRom)
		. start(tweenManager);
	}
	@Override
	public void setCamera(Camera camera) {
		// The new camera is snapped to the saved preset at once.
		this.camera = camera;
		loadPreset();
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Example: a tap 0.2 s after the last one continues the run, while a tap 0.4 s later
		// restarts tapCount at 1.
		if (TimeUtils.nanoTime() - lastTapTime > doubleTapWindow) tapCount = 0;
		tapCount++;
		lastTapTime = TimeUtils.nanoTime();

		// A quick triple tap passes through tapCount 2 first, so it advances the preset once
		// before the refresh check. Example: presetIndex 7 becomes 8 and wraps to 0.
		if (tapCount == 2 && pointer == 0) {
			presetIndex++;
			if(presetIndex > 7)
			{
				presetIndex = 0;
			}
			prefs.putInteger(prefKey, presetIndex );
			// flush writes the index out now, so a later loadPreset reads the new preset.
			prefs.flush();
			tweenToPreset(presetIndex);
		}
		if (tapCount == 3 && listener.isPaused() && pointer == 0) {
			listener.refresh();
		}

		return false;
	}


	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void update() {
		// When there are no values, neither the turn nor the lerp back toward the preset runs.
		if (listener.getFloatValues() != null) {
			float[] values = listener.getFloatValues();

			// Vector3.rotate takes degrees, so a value of 4 turns the view by 2 degrees.
			float amountX = values[0] * 0.5f;
			float amountY = values[1] * 0.5f;

			camera.direction.rotate(camera.up, amountX);
			// direction × up, normalised, is the camera's side axis, so the second rotation tilts
			// the view up or down.
			tempPos.set(camera.direction).crs(camera.up).nor();
			camera.direction.rotate(tempPos, amountY);

			// Each call closes 2.5% of the remaining gap, which undoes the turn over many frames.
			lerpPositions(0.025f);
		}
		// The tween step comes after camera.update, so its change shows on the next call.
		camera.update();
		tweenManager.update(.05f);
	}


	@Override
	public void setListener(BeltRenderer listener) {
		this.listener = listener;		
	}
}
