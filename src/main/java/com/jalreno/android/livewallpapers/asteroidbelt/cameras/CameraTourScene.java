/*
 * Runs an endless scripted flight: a private tourCamera is moved by a timeline of tweens, and each
 * update copies its position, direction and up into the shared render camera. The constructor
 * places tourCamera by screen orientation, registers CameraAccessor and builds the timeline. When
 * that timeline completes, its callback rebuilds and restarts it, so the tour loops from the same
 * starting point. A quick triple tap calls refresh on the renderer while it is paused, and the
 * other input handlers report every event as unhandled.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.TweenPaths;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;

public class CameraTourScene implements Scene{
	/**
	 * Counts taps in the current run; touchUp resets it to zero when the gap since lastTapTime
	 * exceeds doubleTapWindow.
	 */
	private int tapCount;
	private long lastTapTime;
	/**
	 * Taps whose gap in TimeUtils.nanoTime() units is not over this value count toward the same run.
	 */
	private long doubleTapWindow = 300000000;
	/**
	 * Multiplies every step duration in buildTween, so a larger value slows the tour.
	 */
	float speed;

	Camera camera;
	/**
	 * Only the tweens write this camera; the view is rendered through camera, which update keeps
	 * in step with it.
	 */
	Camera tourCamera;
	Vector3 tempVector;
	TweenManager tweenManager;
	TweenCallback tweenCallback;
	BeltRenderer listener;

	public CameraTourScene(Camera camera) {
		this.camera = camera;
		this.tourCamera = new PerspectiveCamera();
		if(com.jalreno.android.livewallpapers.asteroidbelt.util.DisplayUtils.isPortrait()){
			tourCamera.position.set(150,0,300);
		} else {
			tourCamera.position.set(0,0,300);
		}
		// Points the direction at the origin, which is the pose the first timeline step starts
		// from.
		tourCamera.lookAt(0,0,0);
		tempVector = new Vector3();
		speed = .75f;


		// Tween holds this registration statically for the Camera class, so it also serves any
		// other scene that tweens a Camera.
		Tween.registerAccessor(Camera.class, new CameraAccessor());
		// 4*2+1 = 9 is the slot count of type 7, the largest layout CameraAccessor uses, so the
		// limit must not drop below it.
		Tween.setCombinedAttributesLimit(4*2+1);

		tweenManager = new TweenManager();
		tweenCallback = new TweenCallback() {
			@Override
			public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
				// Only the timeline carries this callback and the user data "1", so this fires
				// once per full loop and not after each step.
				if(type == TweenCallback.COMPLETE && source.getUserData().equals("1") ){
					// buildTween kills the finished timeline and starts a fresh one with the
					// current speed.
					buildTween(speed);
				}
			}
		};
		buildTween(speed);
	}

	private void buildTween(float speed) {
		// The start is tourCamera.position and the last step returns to it, so every rebuilt
		// loop begins and ends at the same point.
		Vector3 posA = new Vector3(tourCamera.position);

		Vector3 wPosC, wPosD,wPosE,wPosF,wPosG,wPosH,wPosI, 
		wPosJ, wPosK,wPosL,wPosM,wPosN,wPosO,wPosP,
		wLookA, wLookC, wLookD, wLookI, wLookJ,wLookN,wLookO, wLookP,wLookL, wLookM, wLookQ;

		// The orientation check picks one of two waypoint sets; posA and the shape of the timeline
		// are the same for both.
		if(com.jalreno.android.livewallpapers.asteroidbelt.util.DisplayUtils.isPortrait()){
			wPosC = new Vector3(190, 80, 250);
			wPosD = new Vector3(250, 30, 15);
			wPosE = new Vector3(100, 10, -150);
			wPosF = new Vector3(100, 10, -250);
			wPosG = new Vector3(100, -20, -250);
			wPosH = new Vector3(-145, -5, -70);
			wPosI = new Vector3(-130, 5, -80);
			wPosJ = new Vector3(-120, 25, -90);
			wPosK = new Vector3(-200, 10, -90);
			wPosL = new Vector3(-225, 2.5f, -125);
			wPosM = new Vector3(-200, 10, 90);
			wPosN = new Vector3(-200, 10, 140);

			wLookA = new Vector3(-.5f, 0, -1);
			wLookC = new Vector3(-50,-45, -150).nor();
			wLookD = new Vector3(-40,0, -100).nor();
			wLookI = new Vector3(-90,0, -100).nor();
			wLookJ = new Vector3(-90,-10, 120).nor();
			wLookN = new Vector3(-90,20, 120).nor();
			wLookO = new Vector3(-90,0, 70).nor();
			wLookP = new Vector3(-90,0, -50).nor();
			wLookL = new Vector3(30,-50,-150).nor();
			// wPosO and wPosP go in the second group of type-6 steps, so they land in direction
			// like the wLook values and get the same nor() call.
			wPosO = new Vector3(210, -45, 45).nor();
			wPosP = new Vector3(210, -30, 37).nor();
			wLookM = new Vector3(90, -60, 320).nor();
			wLookQ = new Vector3(120, -30, -40).nor();

		}else{
			wPosC = new Vector3(0, 80, 250);
			wPosD = new Vector3(240, 25, 75);
			wPosE = new Vector3(100, 10, -150);
			wPosF = new Vector3(100, 10, -250);
			wPosG = new Vector3(100, -20, -250);
			wPosH = new Vector3(-145, -5, -70);
			wPosI = new Vector3(-130, 5,-80);
			wPosJ = new Vector3(-120,25,-90);
			wPosK = new Vector3(-200,10,-90);
			wPosL =	new Vector3(-220, 3.5f,-110);
			wPosM = new Vector3(-200,10,90);
			wPosN = new Vector3(-200,10,140);

			wLookA = new Vector3(0,0,-1);
			wLookC = new Vector3(100,-45,-90).nor();
			wLookD = new Vector3(-30,0,-100).nor();
			wLookI = new Vector3(-90,0,-100).nor();
			wLookJ = new Vector3(-90,-10,70).nor();
			wLookN = new Vector3(-90,20,70).nor();
			wLookO = new Vector3(-90,0,70).nor();
			wLookP = new Vector3(-90,0,-50).nor();
			wLookL = new Vector3(30,-50,-150).nor();
			wPosO = new Vector3(210, -40, -15).nor();
			wPosP = new Vector3(210, -30, -40).nor();
			wLookM = new Vector3(70, -60, 120).nor();
			wLookQ = new Vector3(120, -30, -20).nor();
		}

		// Clears any running tween before the new timeline starts, so two timelines never write
		// tourCamera at once; this matters because buildTween is called again from the completion
		// callback.
		tweenManager.killAll();
		// 14 leaves room above the two waypoints that the longest step uses.
		Tween.setWaypointsLimit(14);
		// Each step's value count must match its type: type 6 takes two vectors, type 7 takes
		// three in position, up, direction order, and types 1 and 2 take one. Durations scale
		// with speed, e.g. 30 * .75 = 22.5, and the 60 step gives 45.
		aurelienribon.tweenengine.Timeline.createSequence() //Timeline  
		.beginSequence()
		// 1st sequence 
		.push(  Tween.to(tourCamera, 6, 30 * speed).target(toFloats(wPosC, wLookC)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
		.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(wPosD, wLookD)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )

		.push(  Tween.to(tourCamera, 7, 30* speed)
				.target(toFloats(wPosE, Vector3.Y, wLookI)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
				.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(wPosF, wLookJ)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
				.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(wPosG, wLookN)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
				.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(wPosH, wLookO)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom))


				// 2nd sequence 

				.push(  Tween.to(tourCamera, 6, 60* speed)
						.waypoint(toFloats(wPosI, wLookP)).waypoint(toFloats(wPosJ, wLookL))
						.target(toFloats(wPosK, wPosO)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )

						// 3rd sequence 
						.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(wPosL, wPosP)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom))

						.push(  Tween.to(tourCamera, 2, 30* speed).target(toFloats(wLookM)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
						.push(  Tween.to(tourCamera, 1, 30* speed).target(toFloats(wPosM)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom))

						// 4th sequence 
						.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(wPosN, wLookQ)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
						.push(  Tween.to(tourCamera, 6, 30* speed).target(toFloats(posA, wLookA)).ease(aurelienribon.tweenengine.equations.Sine.INOUT).path(TweenPaths.catmullRom) )
						.end().setUserData("1")  //Sequence loop! 
						.setCallback(tweenCallback).setCallbackTriggers(TweenCallback.COMPLETE)
						.start(tweenManager);
	}



	/**
	 * With one argument, Java picks this overload over the varargs one; both give the same three
	 * floats.
	 */
	public static float[] toFloats(Vector3 vector) {
		return new float[] { vector.x, vector.y, vector.z };
	}

	/**
	 * Three floats per vector, in order x, y, z. No arguments give an empty array, and a null
	 * element throws NullPointerException.
	 */
	public static float[] toFloats(Vector3... vectors) {

		float[] values = new float[vectors.length * 3];

		// Vector k fills slots 3k to 3k+2, so toFloats(wPosC, wLookC) puts the position in slots 0
		// to 2 and the direction in slots 3 to 5, as type 6 expects.
		int i = 0;
		for (Vector3 vector : vectors) {
			values[i++] = vector.x;
			values[i++] = vector.y;
			values[i++] = vector.z;
		}

		return values;
	}


	/**
	 * Only the copy target changes; the tour keeps running from tourCamera's current pose.
	 */
	@Override
	public void setCamera(Camera camera) {
		this.camera = camera;		
	}

	/**
	 * Returning false marks each event as unhandled, so other input processors still receive it.
	 */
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
		// Example: taps at 0, 0.2 s and 0.4 s are 0.2 s apart, within the 0.3 s window, so
		// tapCount reaches 3. A tap 0.5 s after the last one resets the run to 1.
		if (TimeUtils.nanoTime()- lastTapTime > doubleTapWindow) tapCount = 0;
		tapCount++;
		lastTapTime = TimeUtils.nanoTime();

		// The tapCount test runs first, so listener is dereferenced only on a third tap and must
		// be set by then. A fourth quick tap makes tapCount 4 and does not refresh again.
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

		// The tour values are copied before camera.update(). The tween then advances a fixed 0.05
		// per call, so a 22.5 step takes 450 calls, however long a frame lasts.
		camera.position.set(tourCamera.position);
		camera.direction.set(tourCamera.direction);
		camera.up.set(tourCamera.up);
		camera.update();
		// The tween advances after the copy, so the render camera always shows the pose from the
		// previous call.
		tweenManager.update(.05f);
	}


	/**
	 * Must be called before a triple tap reaches the refresh check in touchUp.
	 */
	@Override
	public void setListener(BeltRenderer listener) {
		this.listener = listener;		
	}
}
