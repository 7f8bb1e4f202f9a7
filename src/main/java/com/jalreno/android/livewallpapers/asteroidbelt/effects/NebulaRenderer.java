/*
 * Draws the central star as additive sprites that face the camera, all from one quad mesh and one
 * glow shader. update(Camera, Asteroid[]) runs first each frame: it moves lightPosition to the
 * belt centre and eases visibility toward 0 or 1, depending on whether an asteroid blocks the
 * view. The drawing entry points then share begin, draw and end. begin turns off depth testing,
 * sets one-to-one additive blending and loads the camera and colour uniforms. Each draw binds a
 * texture and sets size, intensity and offset, and end restores the GL state. Every entry point
 * skips drawing while the star is behind the camera.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Shaders;

/**
 * The star at the belt's centre: its glow over the finished frame, its lens flares, and the bright
 * source that the god rays spread. Each is a screen-facing sprite that the glow shader places
 * around the star's projected position. The glow fades while an asteroid hides the star.
 */
public class NebulaRenderer implements LightsManager {

	/**
	 * draw reads the viewport aspect only from this field, not from the camera passed to begin.
	 * Keep it current through setCamera, or the sprites get the wrong proportions.
	 */
	Camera camera;
	ShaderProgram shader;
	Mesh sprite;
	Texture glowTexture, raysTexture, lensTexture0, lensTexture1;
	int projTransLocation, worldTransLocation, dimsLocation, intensityLocation, offsetLocation, textureLocation, colorLocation;

	/**
	 * Scratch objects reused every frame, so update and begin allocate nothing. begin overwrites
	 * direction, so the value update left there does not survive.
	 */
	Matrix4 worldTransform = new Matrix4();
	Vector3 lightPosition = new Vector3();
	Vector3 center = new Vector3();
	Vector3 direction = new Vector3();
	Vector3 scale = new Vector3();
	Ray ray = new Ray();
	/**
	 * update eases this between 0 and 1. It scales the glow and the flares but not the god-ray
	 * source.
	 */
	float visibility = 1;

	public NebulaRenderer(Camera camera, AssetManager assets) {
		this.camera = camera;
		// Each texture is built from a pixmap the AssetManager must already have loaded;
		// assets.get throws if one of the four is not there.
		glowTexture = new Texture(assets.get("textures/star_glow.png", Pixmap.class));
		raysTexture = new Texture(assets.get("textures/star_glow_god_rays.png", Pixmap.class));
		lensTexture0 = new Texture(assets.get("textures/lens0.png", Pixmap.class));
		lensTexture1 = new Texture(assets.get("textures/lens1.png", Pixmap.class));

		shader = new ShaderProgram(Shaders.glowVertexShader, Shaders.glowFragmentShader);
		// Fails at construction with the compile log, rather than drawing later with a broken
		// program.
		if (!shader.isCompiled()) throw new GdxRuntimeException(shader.getLog());
		Gdx.app.log("Glow shader", "shader compiled successfully!");
		projTransLocation = shader.getUniformLocation("u_projTrans");
		worldTransLocation = shader.getUniformLocation("u_worldTrans");
		dimsLocation = shader.getUniformLocation("unDims");
		intensityLocation = shader.getUniformLocation("unIntensity");
		offsetLocation = shader.getUniformLocation("vOffset");
		textureLocation = shader.getUniformLocation("u_texture");
		colorLocation = shader.getUniformLocation("u_color");

		// One quad holding 4 vertices of 5 floats each: a 3-component position and a 2-component
		// texture coordinate.
		sprite = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		// The corners run (-1,-1), (1,-1), (1,1), (-1,1). v is 1 at the bottom and 0 at the top,
		// so the texture's top row lands at y=1 and the image stays upright.
		sprite.setVertices(new float[] { -1, -1, 0, 0, 1, 1, -1, 0, 1, 1, 1, 1, 0, 1, 0, -1, 1, 0, 0, 0 });
		// Two triangles, 0-1-2 and 2-3-0, cover the quad, matching the GL_TRIANGLES used in draw.
		sprite.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });
	}

	/**
	 * Replaces only the camera that draw uses for the aspect ratio; update, render and the overlay
	 * still take their own camera argument.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	/**
	 * Follows the belt's centre and fades the star while the line from the camera to it passes
	 * through an asteroid nearer than the star.
	 */
	public void update(Camera camera, Asteroid[] asteroids) {
		// Reset from the setting on every call, so the star follows any change to beltCenter.
		lightPosition.set(BeltSettings.beltCenter);
		// direction becomes the normalised vector from the camera to the star, which the
		// ray-sphere test below uses.
		ray.set(camera.position, direction.set(lightPosition).sub(camera.position).nor());
		float lightDistance = camera.position.dst(lightPosition);
		boolean hidden = false;
		// The loop stops at the first blocker. An empty array leaves hidden false, so the star
		// fades back in.
		for (int i = 0; i < asteroids.length && !hidden; i++) {
			Matrix4 transform = asteroids[i].getTransform();
			transform.getTranslation(center);
			// Takes the model radius times the transform's x scale, which treats each asteroid as
			// a uniformly scaled sphere.
			float radius = asteroids[i].getModel().radius * transform.getScale(scale).x;
			// The distance check drops asteroids farther away than the star, which the ray test
			// alone would count. It compares centres, so an asteroid that straddles the star's
			// distance counts only if its centre is the nearer one.
			hidden = camera.position.dst(center) < lightDistance && Intersector.intersectRaySphere(ray, center, radius, null);
		}
		// Each call closes a tenth of the gap. Starting from 1 with the star hidden, visibility
		// goes 0.9, 0.81, 0.729, so the fade rate depends on how often update is called, not on
		// elapsed time.
		visibility += ((hidden ? 0 : 1) - visibility) * 0.1f;
	}

	/**
	 * Draws the source of the god rays at full strength into the bound light buffer.
	 */
	@Override
	public void update(Camera camera) {
		if (begin(camera)) {
			// Ignores visibility, so the ray source stays bright even while an asteroid hides the
			// star.
			draw(raysTexture, 0.25f, -1, 0);
			end();
		}
	}

	@Override
	public Vector3 getLightPosition() {
		// Returns the live vector; a caller that changes it moves the star until the next update
		// resets it.
		return lightPosition;
	}

	public void render(Camera camera, Mesh quad) {
		if (begin(camera)) {
			// The glow is drawn at half width 0.5 in clip space, faded by visibility.
			draw(glowTexture, 0.5f, visibility, 0);
			end();
		}
	}

	/**
	 * Lens flares along the line from the star through the screen centre, when the lensFlare
	 * setting is on.
	 */
	public void renderOverlay(Camera camera) {
		// The short circuit keeps begin, and its GL state changes, from running while the flag is
		// off.
		if (BeltSettings.enableBloom && begin(camera)) {
			// Two flares at offsets 1 and 2, each at half the visibility, so they fade together
			// with the glow.
			draw(lensTexture0, 0.1f, visibility * 0.5f, 1);
			draw(lensTexture1, 0.15f, visibility * 0.5f, 2);
			end();
		}
	}

	/**
	 * Sets up additive drawing, or returns false while the star is behind the camera.
	 */
	private boolean begin(Camera camera) {
		// The dot product with the view direction is zero or negative when the star is level with
		// or behind the camera. begin returns before touching any GL state in that case, so end
		// must follow only a true result.
		if (direction.set(lightPosition).sub(camera.position).dot(camera.direction) <= 0) return false;
		worldTransform.setToTranslation(lightPosition);
		// With depth testing off the sprites draw over everything already in the frame. ONE,ONE
		// blending adds colour, so overlapping sprites brighten and black texels change nothing.
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
		shader.begin();
		// The combined projection-view matrix plus a translation to the star; each draw call sets
		// the sprite's size separately through unDims.
		shader.setUniformMatrix(projTransLocation, camera.combined);
		shader.setUniformMatrix(worldTransLocation, worldTransform);
		shader.setUniformf(colorLocation, BeltSettings.sunColor.r, BeltSettings.sunColor.g, BeltSettings.sunColor.b);
		return true;
	}

	/**
	 * size is the sprite's half width in clip space; its height keeps it square on screen.
	 */
	private void draw(Texture texture, float size, float intensity, float offset) {
		// Binds to unit 0, which the sampler uniform set on the next line points at.
		texture.bind(0);
		shader.setUniformi(textureLocation, 0);
		// Example: size 0.5 on a 1080x1920 viewport gives dims of 0.5 by 0.28125.
		shader.setUniformf(dimsLocation, size, size * camera.viewportWidth / camera.viewportHeight);
		shader.setUniformf(intensityLocation, intensity);
		shader.setUniformf(offsetLocation, offset);
		sprite.render(shader, GL20.GL_TRIANGLES);
	}

	private void end() {
		// Always leaves blending off and depth testing on, whatever the state was before begin.
		shader.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
	}

	/**
	 * These textures were created here from the pixmaps, so disposing them leaves the
	 * AssetManager's pixmaps alone.
	 */
	public void dispose() {
		shader.dispose();
		sprite.dispose();
		glowTexture.dispose();
		raysTexture.dispose();
		lensTexture0.dispose();
		lensTexture1.dispose();
	}
}
