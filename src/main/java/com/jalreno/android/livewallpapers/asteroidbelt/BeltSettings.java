package com.jalreno.android.livewallpapers.asteroidbelt;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

/**
 * These static settings are shared by all instances. skyboxIndex, enableAsteroids, enableStarGlow
 * and showFps are read only in resize, while others are read every frame.
 */
public class BeltSettings {
	
	public static float rotationAngle = 2f;
	
	//scene
	public static Color ambientColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	public static Color sunColor = new Color(0.99f, 0.80f, 0.55f, 1.0f);
	public static Vector3 beltCenter = new Vector3(0.0f, 0.0f, 0.0f);
	public static float speed = 2.0f;
	
	public static boolean enableBloom = true;
	public static boolean enableStarGlow = true;
	public static boolean enableDisk = true;
	/**
	 * Value 2 draws the planet in render(). Other values skip it.
	 */
	public static int shadowMode = 1;
	public static Color diskColor = new Color(0.99f, 0.75f, 0.55f, 1f);
	public static float glowIntensity = 0.1f;
	public static float glowRadius = 1.0f;
	public static boolean enableFog = true;
	public static boolean enableShadowRenderer = true;
	public static Color fogColor = new Color(0.99f, 0.85f, 0.65f, 1.0f);
	
	public static int diskParticles = 1000, asteroidParticles = 1000;
	public static float asteroidMinScale = 0.05f;
	
	public static float asteroidMaxScale = 0.2f, orbitSpeed = 1.5f;
	
	public static boolean enableAsteroids = true;
	
	public static boolean enableBlur, enableDepthOfField;
	/**
	 * Values 1 to 6 pick named skyboxes, and anything else gives the default set.
	 */
	public static int skyboxIndex = 1;
	public static Color skyboxTint = new Color(0.9f, 0.9f, 0.9f, 1.0f);
	
	public static int skyboxRotation = 0;
	
	/**
	 * A value of 0 or below turns off the frame cap.
	 */
	public static int targetFps = 30;
	public static boolean showFps = false;

	/**
	 * These counts set how many numbered model and texture files create() queues.
	 */
	public static int asteroidModelCount = 30, diffuseTextureCount = 12;

    public static com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid activeConfig = null;

    public static boolean enableAnimation = true;
}
