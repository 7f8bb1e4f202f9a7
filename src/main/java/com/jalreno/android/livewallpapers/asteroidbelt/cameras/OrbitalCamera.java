/*
 * Drives the wallpaper camera from libGDX touch input. Drags, release glides and the double-tap
 * return all change the shared CameraState, the glide and return through tweens. update converts
 * that state each frame into position, direction and up, then applies a decaying tilt lean. Angle
 * and elevation are kept in Preferences, so the orbit resumes where it was left. setListener must
 * be called before update or touchUp runs, since both use listener without a check.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * The default camera mode: a drag orbits the camera round the belt centre, looking at it. The
 * constructor's (0.1, 90, 270, true) are read as the degrees turned per dragged pixel, the
 * highest elevation above or below the belt plane, the orbit radius (just outside the rocks'
 * 215 ± 35) and whether a released drag glides on. The orbit lives in a CameraState: posX is
 * the angle round the centre, posY the elevation, posZ the radius. The start, angle 0 at
 * elevation 0, faces the belt edge-on from +z like the tour's first view.
 */
public class OrbitalCamera extends InputAdapter implements Scene {
	private int tapCount;
	private long lastTapTime;
	/**
	 * In nanoseconds, since it is compared with TimeUtils.nanoTime differences: 300 ms.
	 */
	private long doubleTapWindow = 300000000;

	Camera camera;
	Preferences prefs;
	CameraState orbit;
	Vector3 tempVector;
	TweenManager tweenManager;
	BeltRenderer listener;

	float speed, maxElevation;
	boolean glide;
	int lastX, lastY;
	float dragStep, leanX, leanY;
	/**
	 * Set while the release glide ("1") or the double-tap return ("2") runs. OrbitalCameraListener
	 * clears them when the tween completes.
	 */
	boolean firstTweenRunning, secondTweenRunning;

	public OrbitalCamera(Camera camera, float speed, float maxElevation, float radius, boolean glide, Preferences prefs) {
		this.camera = camera;
		this.speed = speed;
		this.maxElevation = maxElevation;
		this.glide = glide;
		this.prefs = prefs;
		tempVector = new Vector3();

		orbit = new CameraState();
		orbit.setPosX(prefs.getFloat("orbital_camera_angle", 0));
		orbit.setPosY(prefs.getFloat("orbital_camera_elevation", 0));
		orbit.setPosZ(radius);

		// The accessor is an inner instance bound to this orbit, and tweens on CameraState go
		// through it.
		Tween.registerAccessor(CameraState.class, orbit.new ValuesAccessor());
		tweenManager = new TweenManager();
	}

	private void store(float angle, float elevation) {
		prefs.putFloat("orbital_camera_angle", angle);
		prefs.putFloat("orbital_camera_elevation", elevation);
		prefs.flush();
	}

	@Override
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			lastX = screenX;
			lastY = screenY;
			// A touch catches a gliding orbit.
			if (firstTweenRunning) {
				// killTarget with type 1 stops only the glide tween, and leaves a running
				// double-tap return alone.
				tweenManager.killTarget(orbit, 1);
				firstTweenRunning = false;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// The double-tap return runs to its end.
		if (pointer != 0 || secondTweenRunning) {
			return false;
		}
		// Dragging right turns the belt right, so the camera moves the other way round it.
		dragStep = -(screenX - lastX) * speed;
		orbit.setPosX(orbit.getPosX() + dragStep);
		// Elevation is clamped to ±maxElevation, so a long vertical drag stops at the limit
		// instead of going over the pole.
		orbit.setPosY(MathUtils.clamp(orbit.getPosY() + (screenY - lastY) * speed, -maxElevation, maxElevation));
		lastX = screenX;
		lastY = screenY;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Any touchUp within 300 ms of the previous one adds to tapCount, drags included; a longer
		// gap restarts the count at 1.
		if (TimeUtils.nanoTime() - lastTapTime > doubleTapWindow) tapCount = 0;
		tapCount++;
		lastTapTime = TimeUtils.nanoTime();

		if (tapCount == 2 && pointer == 0 && !secondTweenRunning) {
			// Back to the start view, by the shorter way round.
			tweenManager.killAll();
			firstTweenRunning = false;
			secondTweenRunning = true;
			// Rounds to the nearest whole turn, so the return covers at most 180 degrees. Example:
			// 725 / 360 rounds to 2, giving a target of 720.
			float angle = Math.round(orbit.getPosX() / 360f) * 360f;
			// A duration of 10 lasts 200 frames, because update advances the manager by 0.05 each
			// frame.
			Tween.to(orbit, 4, 10).target(angle, 0).ease(Quad.INOUT)
			.setUserData("2").setCallback(new OrbitalCameraListener(this))
			.setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
			store(0, 0);
		} else if (glide && dragStep != 0 && pointer == 0) {
			// The orbit carries on ten times the last drag step, slowing down.
			firstTweenRunning = true;
			// A duration of 2 is 40 frames. Example: dragStep -5 glides a further -50 degrees,
			// easing out.
			Tween.to(orbit, 1, 2).target(orbit.getPosX() + dragStep * 10).ease(Quad.OUT)
			.setUserData("1").setCallback(new OrbitalCameraListener(this))
			.setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
			// The glide's end angle is stored at once, so a restart mid-glide resumes where the
			// glide would have finished.
			store(orbit.getPosX() + dragStep * 10, orbit.getPosY());
		} else if (pointer == 0) {
			store(orbit.getPosX(), orbit.getPosY());
		}
		dragStep = 0;

		// A third quick tap refreshes the renderer, but only while it reports being paused.
		if (tapCount == 3 && listener.isPaused() && pointer == 0) {
			listener.refresh();
		}
		return false;
	}

	@Override
	public void update() {
		float angle = orbit.getPosX() * MathUtils.degreesToRadians;
		float elevation = orbit.getPosY() * MathUtils.degreesToRadians;
		Vector3 centre = BeltSettings.beltCenter;

		// A point on a sphere of radius posZ round the belt centre. Example: angle 0 and elevation
		// 0 give (0, 0, 1) scaled by the radius, which puts the camera on the +z side.
		camera.position.set(MathUtils.sin(angle) * MathUtils.cos(elevation), MathUtils.sin(elevation),
				MathUtils.cos(angle) * MathUtils.cos(elevation)).scl(orbit.getPosZ()).add(centre);
		camera.direction.set(centre).sub(camera.position).nor();
		// The orbit's own up, which stays at right angles to the direction even straight above.
		camera.up.set(-MathUtils.sin(angle) * MathUtils.sin(elevation), MathUtils.cos(elevation),
				-MathUtils.cos(angle) * MathUtils.sin(elevation));

		// The tilt leans the view as in StaticCameraScene (halved), and the lean fades back.
		leanX *= 0.975f;
		// Each frame keeps 97.5% of the lean, so a lean halves in about 27 frames once the tilt
		// stops.
		leanY *= 0.975f;
		float[] values = listener.getFloatValues();
		if (values != null) {
			leanX += values[0] * 0.5f;
			leanY += values[1] * 0.5f;
		}
		// The direction turns by leanX degrees round up, then by leanY round the right vector
		// given by direction × up.
		camera.direction.rotate(camera.up, leanX);
		tempVector.set(camera.direction).crs(camera.up).nor();
		camera.direction.rotate(tempVector, leanY);

		camera.update();
		// Tweens move by a fixed step each frame rather than by real time, and their change shows
		// from the next frame, since the camera has already been updated.
		tweenManager.update(.05f);
	}

	@Override
	public void setListener(BeltRenderer listener) {
		this.listener = listener;
	}
}
