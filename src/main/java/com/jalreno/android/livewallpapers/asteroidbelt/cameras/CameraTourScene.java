package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import a.a.d;
import a.a.f;
import a.a.h;
import a.a.j;

import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.utils.an;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;

public class CameraTourScene implements Scene{
	private int tapCount;
	private long lastTapTime;
	/**
	 * Taps whose gap in an.a() units is not over this value count toward the same run.
	 */
	private long doubleTapWindow = 300000000;
	float speed;

	a_2 camera;
	a_2 tourCamera;
	n tempVector;
	h tweenManager;
	f tweenCallback;
	BeltRenderer listener;

	public CameraTourScene(a_2 camera) {
		this.camera = camera;
		// This separate camera is the one that gets animated, and update copies it onto camera.
		// That way setCamera can swap targets without rebuilding the tour.
		this.tourCamera = new k();
		if(com.jalreno.android.livewallpapers.asteroidbelt.util.DisplayUtils.isWide()){
			tourCamera.a.a(150,0,300);
		} else {
			tourCamera.a.a(0,0,300);
		}
		tourCamera.a(0,0,0);
		tempVector = new n();
		speed = .75f;


		d.a(a_2.class, new CameraAccessor());
		// 4*2+1 = 9, the largest value count CameraAccessor produces (type 7).
		d.e(4*2+1);

		tweenManager = new h();
		// Event 8 from the timeline tagged "1" rebuilds the tour, which is what makes it repeat.
		// Renaming the tag in buildTween breaks the loop.
		tweenCallback = new f() {
			@Override
			public void a(int arg0, a.a.a_2<?> arg1) {
				if(arg0 == 8 && arg1.h().equals("1") ){
					buildTween(speed);
				}
			}
		};
		buildTween(speed);
	}

	private void buildTween(float speed) {
		// The start is taken from tourCamera.a and the last step returns to it, so every rebuilt
		// loop begins and ends at the same point.
		n posA = new n(tourCamera.a);

		n wPosC, wPosD,wPosE,wPosF,wPosG,wPosH,wPosI, 
		wPosJ, wPosK,wPosL,wPosM,wPosN,wPosO,wPosP,
		wLookA, wLookC, wLookD, wLookI, wLookJ,wLookN,wLookO, wLookP,wLookL, wLookM, wLookQ;

		if(com.jalreno.android.livewallpapers.asteroidbelt.util.DisplayUtils.isWide()){
			wPosC = new n(190, 80, 250);
			wPosD = new n(250, 30, 15);
			wPosE = new n(100, 10, -150);
			wPosF = new n(100, 10, -250);
			wPosG = new n(100, -20, -250);
			wPosH = new n(-145, -5, -70);
			wPosI = new n(-130, 5, -80);
			wPosJ = new n(-120, 25, -90);
			wPosK = new n(-200, 10, -90);
			wPosL = new n(-225, 2.5f, -125);
			wPosM = new n(-200, 10, 90);
			wPosN = new n(-200, 10, 140);

			wLookA = new n(-.5f, 0, -1);
			wLookC = new n(-50,-45, -150).c();
			wLookD = new n(-40,0, -100).c();
			wLookI = new n(-90,0, -100).c();
			wLookJ = new n(-90,-10, 120).c();
			wLookN = new n(-90,20, 120).c();
			wLookO = new n(-90,0, 70).c();
			wLookP = new n(-90,0, -50).c();
			wLookL = new n(30,-50,-150).c();
			// wPosO and wPosP go in the second group of type-6 steps, so they land in field b like
			// the wLook values and get the same c() call.
			wPosO = new n(210, -45, 45).c();
			wPosP = new n(210, -30, 37).c();
			wLookM = new n(90, -60, 320).c();
			wLookQ = new n(120, -30, -40).c();

		}else{
			wPosC = new n(0, 80, 250);
			wPosD = new n(240, 25, 75);
			wPosE = new n(100, 10, -150);
			wPosF = new n(100, 10, -250);
			wPosG = new n(100, -20, -250);
			wPosH = new n(-145, -5, -70);
			wPosI = new n(-130, 5,-80);
			wPosJ = new n(-120,25,-90);
			wPosK = new n(-200,10,-90);
			wPosL =	new n(-220, 3.5f,-110);
			wPosM = new n(-200,10,90);
			wPosN = new n(-200,10,140);

			wLookA = new n(0,0,-1);
			wLookC = new n(100,-45,-90).c();
			wLookD = new n(-30,0,-100).c();
			wLookI = new n(-90,0,-100).c();
			wLookJ = new n(-90,-10,70).c();
			wLookN = new n(-90,20,70).c();
			wLookO = new n(-90,0,70).c();
			wLookP = new n(-90,0,-50).c();
			wLookL = new n(30,-50,-150).c();
			wPosO = new n(210, -40, -15).c();
			wPosP = new n(210, -30, -40).c();
			wLookM = new n(70, -60, 120).c();
			wLookQ = new n(120, -30, -20).c();
		}

		tweenManager.a();
		d.f(14);
		// Each step's value count must match its type: type 6 takes two vectors, type 7 takes
		// three in a, c, b order, and types 1 and 2 take one. Durations scale with speed, e.g. 30
		// * .75 = 22.5, and the 60 step gives 45.
		a.a.c.o() //Timeline  
		.q()
		// 1st sequence 
		.a(  d.a(tourCamera, 6, 30 * speed).a(toFloats(wPosC, wLookC)).a(a.a.a.b.c).a(j.b) )
		.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(wPosD, wLookD)).a(a.a.a.b.c).a(j.b) )

		.a(  d.a(tourCamera, 7, 30* speed)
				.a(toFloats(wPosE, n.e, wLookI)).a(a.a.a.b.c).a(j.b) )
				.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(wPosF, wLookJ)).a(a.a.a.b.c).a(j.b) )
				.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(wPosG, wLookN)).a(a.a.a.b.c).a(j.b) )
				.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(wPosH, wLookO)).a(a.a.a.b.c).a(j.b))


				// 2nd sequence 

				.a(  d.a(tourCamera, 6, 60* speed)
						.b(toFloats(wPosI, wLookP)).b(toFloats(wPosJ, wLookL))
						.a(toFloats(wPosK, wPosO)).a(a.a.a.b.c).a(j.b) )

						// 3rd sequence 
						.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(wPosL, wPosP)).a(a.a.a.b.c).a(j.b))

						.a(  d.a(tourCamera, 2, 30* speed).a(toFloats(wLookM)).a(a.a.a.b.c).a(j.b) )
						.a(  d.a(tourCamera, 1, 30* speed).a(toFloats(wPosM)).a(a.a.a.b.c).a(j.b))

						// 4th sequence 
						.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(wPosN, wLookQ)).a(a.a.a.b.c).a(j.b) )
						.a(  d.a(tourCamera, 6, 30* speed).a(toFloats(posA, wLookA)).a(a.a.a.b.c).a(j.b) )
						.s().a("1")  //Sequence loop! 
						.a(tweenCallback).a(8)
						.a(tweenManager);
	}



	public static float[] toFloats(n n1) {
		return new float[] { n1.a, n1.b, n1.c };
	}

	/**
	 * Three floats per vector, in order a, b, c. No arguments give an empty array, and a null
	 * element throws NullPointerException.
	 */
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


	@Override
	public void setCamera(a_2 camera) {
		this.camera = camera;		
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
		// Every pointer adds to the count, but only pointer 0 on the third tap can refresh, and
		// only while the listener is paused. Returning false leaves the event unconsumed.
		if (an.a()- lastTapTime > doubleTapWindow) tapCount = 0;
		tapCount++;
		lastTapTime = an.a();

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

		// The tour values are copied before camera.a() runs. The tween then advances a fixed 0.05
		// per call, so a 22.5 step takes 450 calls, however long a frame lasts.
		camera.a.a(tourCamera.a);
		camera.b.a(tourCamera.b);
		camera.c.a(tourCamera.c);
		camera.a();
		tweenManager.a(.05f);
	}


	@Override
	public void setListener(BeltRenderer listener) {
		this.listener = listener;		
	}
}
