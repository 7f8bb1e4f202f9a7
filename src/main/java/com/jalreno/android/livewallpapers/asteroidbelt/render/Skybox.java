/*
 * Draws a cube-mapped background that follows the camera's rotation but never its position. The
 * constructor takes six Pixmap asset paths and compiles a small shader that samples the cube map
 * along each vertex position. It then builds a unit cube and uploads the faces. render strips the
 * view translation, combines the rotation with the projection and an optional extra rotation, and
 * draws with depth testing off. Because of that, it belongs before anything meant to appear in
 * front of it.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Skybox {	

	private Mesh mesh;
	private ShaderProgram shader;
	/**
	 * Held in the order +X, -X, +Y, -Y, +Z, -Z, matching the upload targets in uploadFaces.
	 */
	private Pixmap[] faces = new Pixmap[6];
	private int cubemapLocation;
	private int mvpLocation;
	private int colorLocation; 
	
	/**
	 * Multiplied into every sampled texel; white leaves the faces unchanged.
	 */
	protected Color tint = new Color(1, 1, 1, 1);
	private int textureHandle = 0;
	
	private Matrix4 viewRotation = new Matrix4();

	private Matrix4 combined = new Matrix4();
	
	// Optional extra transform applied to the combined matrix.
    private Vector3 rotationAxis = null;
    private float rotationDegrees = 0.0f;
    
	public Skybox(AssetManager assets, String[] faces) {
		this.faces[0] = assets.get(faces[0], Pixmap.class);
		this.faces[1] = assets.get(faces[1], Pixmap.class);
		this.faces[2] = assets.get(faces[2], Pixmap.class);
		this.faces[3] = assets.get(faces[3], Pixmap.class);
		this.faces[4] = assets.get(faces[4], Pixmap.class);
		this.faces[5] = assets.get(faces[5], Pixmap.class);
		
		initShader();
	}	
	
    private void initShader() {
		Gdx.gl20.glBindTexture(GL20.GL_TEXTURE_CUBE_MAP, textureHandle);

	        // The vertex position doubles as the cube-map lookup direction, so each corner of the
	        // unit cube samples along its own diagonal.
	        shader = new ShaderProgram("varying vec3 v_texCoord;\nuniform mat4 u_mvpMatrix;\nattribute vec4 a_position;\nvoid main ()\n{\n  v_texCoord = a_position.xyz;\n  gl_Position = (u_mvpMatrix * a_position);\n}",
                "#ifdef GL_ES\nprecision lowp float;\n#endif\nvarying vec3 v_texCoord;\nuniform samplerCube u_cubemap;\nuniform vec4 u_color; \nvoid main ()\n{\n  gl_FragColor = textureCube (u_cubemap, v_texCoord) * u_color;\n}");

        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile skybox shader: " + shader.getLog());
        }

        mvpLocation = shader.getUniformLocation("u_mvpMatrix");
        cubemapLocation = shader.getUniformLocation("u_cubemap");
        colorLocation = shader.getUniformLocation("u_color");
        mesh = createMesh();

        // Now upload the texture.
        uploadFaces();
    }
	
    private void uploadFaces() {
		Gdx.gl20.glBindTexture(GL20.GL_TEXTURE_CUBE_MAP, textureHandle);

		Pixmap face = faces[0];
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, face.getGLInternalFormat(),
				face.getWidth(), face.getHeight(), 0, face.getGLFormat(), face.getGLType(),
				face.getPixels());
		face = faces[1];
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, face.getGLInternalFormat(),
				face.getWidth(), face.getHeight(), 0, face.getGLFormat(), face.getGLType(),
				face.getPixels());
		face = faces[2];
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, face.getGLInternalFormat(),
				face.getWidth(), face.getHeight(), 0, face.getGLFormat(), face.getGLType(),
				face.getPixels());
		face = faces[3];
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, face.getGLInternalFormat(),
				face.getWidth(), face.getHeight(), 0, face.getGLFormat(), face.getGLType(),
				face.getPixels());
		face = faces[4];
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, face.getGLInternalFormat(),
				face.getWidth(), face.getHeight(), 0, face.getGLFormat(), face.getGLType(),
				face.getPixels());
		face = faces[5];
		Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, face.getGLInternalFormat(),
				face.getWidth(), face.getHeight(), 0, face.getGLFormat(), face.getGLType(),
				face.getPixels());

		Gdx.gl20.glBindTexture(GL20.GL_TEXTURE_CUBE_MAP, textureHandle);
		// Magnification filters linearly and minification picks the nearest texel; only the S and
		// T wrap modes are clamped.
		Gdx.gl20.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
		Gdx.gl20.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
		Gdx.gl20.glTexParameteri(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
		Gdx.gl20.glTexParameteri(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
	}

	private Mesh createMesh() {
		final Mesh mesh = new Mesh(
				true, 8, 14, 
				new VertexAttribute(Usage.Position, 3, "a_position"));
		
		final int len = 1; 
		// These are the eight corners of a cube from -1 to 1. Indices 0-3 lie on z = 1 and 4-7 on
		// z = -1, with x alternating fastest, then y.
		final float vertices[] = { -len, -len, len, len, -len, len, -len, len,
				len, len, len, len,

				-len, -len, -len, len, -len, -len, -len, len, -len, len, len, -len };

		mesh.setVertices(vertices);

		// A 14-index strip yields 12 triangles, two per cube face: for example (0,1,2) and (1,2,3)
		// cover z = 1, and (5,4,7) and (4,7,6) cover z = -1.
		mesh
				.setIndices(
						new short[] { 0, 1, 2, 3, 7, 1, 5, 4, 7, 6, 2, 4, 0, 1 });
		return mesh;
	}
	
	/**
	 * Keeps the caller's Color object, so later changes to it show up on the next render.
	 */
	public void setColor( Color color ) {
		this.tint = color;
	}
	

	public void render(PerspectiveCamera camera) {
		// Zeroing M03, M13 and M23 drops the camera translation. For the remaining pure rotation
		// the inverse-transpose equals the matrix itself, so viewRotation keeps only the camera's
		// rotation.
		viewRotation.set(camera.view);
		viewRotation.val[Matrix4.M03] = 0;
		viewRotation.val[Matrix4.M13] = 0;
		viewRotation.val[Matrix4.M23] = 0;
		viewRotation.inv().tra();

		combined.set( camera.projection );
		combined.mul(viewRotation);
		
        // The optional rotation is applied after the projection and view rotation are combined.
        if( this.rotationAxis != null ) {
            // rotate post-multiplies, so the cube's vertices turn about the axis before the view
            // rotation and projection act on them.
            combined.rotate( this.rotationAxis, this.rotationDegrees);
        }


		// The camera sits inside the cube, so front faces are culled and the inner faces drawn.
		// Culling, the front-face cull mode and disabled blending stay in effect after render
		// returns.
		Gdx.gl.glEnable( GL20.GL_CULL_FACE );
		Gdx.gl.glCullFace( GL20.GL_FRONT );
		Gdx.gl.glFrontFace( GL20.GL_CCW );
		Gdx.gl20.glDisable(GL20.GL_BLEND);
		// No depth testing or writing.
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthMask(false);

		Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
    Gdx.gl20.glBindTexture(GL20.GL_TEXTURE_CUBE_MAP, textureHandle);

    // Now render.
    shader.begin();
    shader.setUniformMatrix(mvpLocation, combined);
    shader.setUniformi(cubemapLocation, 0);
    shader.setUniformf(colorLocation, tint);
    mesh.render(shader, GL20.GL_TRIANGLE_STRIP);
    shader.end();
		// Only depth testing and depth writes are restored here.
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(true);
	}
	
	/**
	 * Keeps the vector reference. Passing null turns the rotation off.
	 */
	public void setRotation( Vector3 axis, float degrees){
	    this.rotationAxis = axis;
	    this.rotationDegrees = degrees;
	}

	/**
	 * The Pixmaps are left to the AssetManager that supplied them.
	 */
	public void dispose() {
		mesh.dispose();
		shader.dispose();
	}
}
