package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import a.a.d;
import a.a.h;
import a.a.j;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.utils.an;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;

public class StaticCameraScene  implements Scene  {
	/**
	 * This field is static and shared by all instances, and loadPreset overwrites it from prefs.
	 */
	static int presetIndex;
	private int tapCount;
	private long lastTapTime;
	private long doubleTapWindow = 300000000;


	a_2 camera;
	com.badlogic.gdx.n prefs;
	n tempPos;
	n targetPos;
	n lookPos;
	n cameraUp;
	String prefKey;

	h tweenManager;
	BeltRenderer listener;

	public StaticCameraScene(a_2 camera, com.badlogic.gdx.n prefs) {
		this.camera = camera;
		this.prefs = prefs;

		prefKey = "static_camera_num_pos";
		tempPos = new n();
		targetPos = new n();
		lookPos = new n();
		// cameraUp is taken from the constructor's camera and is not reset by setCamera.
		// lerpPositions keeps pulling c toward it.
		cameraUp = new n(camera.c);

		// 9 is the largest value count CameraAccessor produces (type 7).
		d.e(4*2+1);
		d.a(a_2.class, new CameraAccessor());
		
		tweenManager  = new h();
		loadPreset();
	}

	/**
	 * Moves b toward lookPos and c toward cameraUp by rate each call. update uses 0.025.
	 */
	private void lerpPositions(final float rate) {
		camera.b.b(lookPos, rate);		
		camera.c.b(cameraUp, rate);		
	}

	public static float[] toFloats(n... ns) {
		float[] values = new float[ns.length * 3];

		int i = 0;
		for (n n1 : ns) {
			values[i++] = n1.a;
			values[i++] = n1.b;
			values[i++] = n1.c;
		}

		return values;
	}

	private void loadPreset() {
		// Defaults to preset 7 when nothing is stored. Stored values outside 0 to 7 fall back to
		// preset 0.
		presetIndex = prefs.b(prefKey, 7);

		setPresetPositions(presetIndex);
		// Places the camera directly, with no tween.
		camera.a.a(targetPos);
		camera.b.a(lookPos);
	}

	private boolean isWide(){
		// A display counts as wide only when g.b.c() exceeds g.b.b(). Equal values count as not
		// wide.
		return g.b.c() > g.b.b();
	}
	
	private void setPresetPositions(int preset) {

		n wPosA, wPosD,wPosE,wPosF,wPosG,wPosH,wPosI, 
		wPosJ, wLookA, wLookD, wLookI, wLookJ,wLookN,wLookO, wLookP,wLookL;

		if(isWide()){
			wPosA = new n(100, 10, -150);
			wPosD = new n(100, 10, -250);
			wPosE = new n(100, -20, -250);
			wPosF = new n(-200, 10, -90);
			wPosG = new n(-225, 2.5f, -125);
			wPosH = new n(-200, 10, 90);
			wPosI = new n(-200, 10, 140);
			wPosJ = new n(-270, 80, 220);

			wLookA = new n(-90, 0, -100).c();
			wLookD = new n(-90, -10, 120).c();
			wLookI = new n(-90, 20, 120).c();
			wLookN = new n(210, -45, 32).c();
			wLookO = new n(210, -30, 37).c();
			wLookP = new n(90, -90, 320).c();
			wLookJ = new n(120, -30, -50).c();
			wLookL = new n(67, -40, -50).c();

		}else{
			wPosA = new n(100, 10, -150);
			wPosD = new n(100, 10, -250);
			wPosE = new n(100, -20, -250);
			wPosF = new n(-200, 10, -90);
			wPosG = new n(-215, 3.5f, -115);
			wPosH = new n (-200,10,90);
			wPosI =	new n(-200, 10, 140);
			wPosJ =	new n(-250, 90, 200);

			wLookA = new n(-90, 0, -100).c();
			wLookD = new n(-90, -10, 70).c();
			wLookI = new n(-90, 20, 70).c();
			wLookN = new n(210, -50, -15).c();
			wLookO = new n(210, -30, -25).c();
			wLookP = new n(70, -90, 120).c();
			wLookJ = new n(120, -30, -20).c();
			wLookL = new n(67, -50, -50).c();
		}
		// targetPos and lookPos are replaced with new objects rather than written into, so later
		// reads see the chosen preset.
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

	private void tweenToPreset(int preset)
	{
		setPresetPositions(preset);
		tweenManager.a();
		
		// A type-6 tween of length 10, sent to the same manager that update advances.
		d.a(camera, 6, 10)
		.a(toFloats(targetPos, lookPos))
		.a(a.a.a.a_2.c)
		.a(j.b)
		. a(tweenManager);
	}
	@Override
	public void setCamera(a_2 camera) {
		this.camera = camera;
		loadPreset();
	}

	@Override
	public boolean a(char character) {
		return false;
	}

	@Override
	public boolean a(int keycode) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY, int amount, int button) {
		return false;
	}

	@Override
	public boolean b(int keycode) {
		return false;
	}

	@Override
	public boolean b(int screenX, int screenY, int pointer, int button) {
		// On a triple tap, the second tap has already advanced the preset, so a paused listener
		// both switches presets and refreshes.
		if (an.a() - lastTapTime > doubleTapWindow) tapCount = 0;
		tapCount++;
		lastTapTime = an.a();

		if (tapCount == 2 && pointer == 0) {
			// Wraps from 7 back to 0. The new index is stored before the tween starts.
			presetIndex++;
			if(presetIndex > 7)
			{
				presetIndex = 0;
			}
			prefs.a(prefKey, presetIndex );
			prefs.a();
			tweenToPreset(presetIndex);
		}
		if (tapCount == 3 && listener.isPaused() && pointer == 0) {
			listener.refresh();
		}

		return false;
	}


	@Override
	public boolean c(int amount) {
		return false;
	}

	@Override
	public void update() {
		// Inputs are halved, so 0.4 becomes 0.2. tempPos is reused to avoid allocating each frame.
		// The lerp runs after the input so it pulls back toward the preset.
		if (listener.getFloatValues() != null) {
			float[] values = listener.getFloatValues();

			float amountX = values[0] * 0.5f;
			float amountY = values[1] * 0.5f;

			camera.b.a(camera.c, amountX);
			tempPos.a(camera.b).g(camera.c).c();
			camera.b.a(tempPos, amountY);

			lerpPositions(0.025f);
		}
		camera.a();
		tweenManager.a(.05f);
	}


	@Override
	public void setListener(BeltRenderer listener) {
		this.listener = listener;		
	}
}
