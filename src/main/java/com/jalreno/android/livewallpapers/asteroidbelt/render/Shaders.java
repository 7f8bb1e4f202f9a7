/*
 * Holds GLSL source text for the wallpaper's render passes as static strings, which other code
 * compiles into shader programs. Vertex and fragment sources pair up through matching names: the
 * stretch vertex source feeds the sprite fragment source through v_color and v_texCoords, the bump
 * and diffuse vertex sources feed their fragment namesakes through v_texCoord and v_diffuse, and
 * the glow pair shares vTexCoord and fIntensity. The post-processing fragment sources compute
 * their texture coordinate as gl_FragCoord divided by u_res, so they read no varyings and suit a
 * full-screen pass whose u_res equals the render target size in pixels. Each fragment source opens
 * with an #ifdef GL_ES block, so float precision is declared only where GL ES requires it.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * The fields are public, static and not final, so any caller can replace a source before it is
 * compiled. The bump and diffuse vertex sources call Gdx.app while the class initializes. The
 * class must therefore be first touched after the libGDX application exists, or that
 * initialization fails. On desktop those two sources gain a "#version 120" line, which must stay
 * the first line of the text.
 */
public class Shaders {

    /*
     * Common precision preamble shared by several fragment shaders
     */
    private static final String SHADER_HEADER = "#ifdef GL_ES \n" +
            "#define LOWP lowp\n" +
            "#define MED mediump\n" +
            "#define HIGH highp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define MED\n" +
            "#define LOWP\n" +
            "#define HIGH\n" +
            "#endif\n";

    /**
     * Transforms each vertex by u_projTrans times u_worldTrans, applying the world matrix first,
     * and passes a_texCoord0 through unchanged as v_texCoord. A fragment source paired with it
     * must declare a varying named v_texCoord for the coordinate to reach it.
     */
    public static String texturedVertexShader = " attribute vec4 a_position; \n" +
                                                " attribute vec2 a_texCoord0; \n" +
                                                " varying vec2 v_texCoord; \n" +
                                                " uniform mat4 u_worldTrans; \n" +
                                                " uniform mat4 u_projTrans; \n" +
                                                " void main() \n" +
                                                " {\t \n" +
                                                " \tgl_Position = u_projTrans * u_worldTrans * a_position;\t\n" +
                                                " \tv_texCoord = a_texCoord0; \n" +
                                                " } ";

    /**
     * Applies the same world-then-projection transform as the textured source but writes no
     * varyings. It therefore pairs only with fragment sources that need nothing per vertex, such
     * as the full-screen passes below that derive coordinates from gl_FragCoord.
     */
    public static String basicVertexShader = " attribute vec4 a_position; \n" +
                                            " uniform mat4 u_worldTrans; \n" +
                                            " uniform mat4 u_projTrans; \n" +
                                            " void main() \n" +
                                            " {\t \n" +
                                            " \tgl_Position = u_projTrans * u_worldTrans * a_position; \n" +
                                            " } ";

    /**
     * Treats the two-component a_position as clip-space coordinates directly, with z 0 and w 1. A
     * quad with corners at -1 and 1 therefore covers the whole viewport. No matrices are applied
     * and nothing is passed on, which suits the fragment sources that compute their own coordinate
     * from gl_FragCoord and u_res.
     */
    public static String fullscreenQuadVertexShader = " attribute vec2 a_position; \n" +
                                            " void main() \n" +
                                            " {\t \n" +
                                            "     gl_Position = vec4(a_position.xy, 0.0, 1.0); \n" +
                                            " } ";

    /**
     * Performs one horizontal pass of a nine-tap separable blur. The step between taps is
     * 1/u_blur_size in texture-coordinate units, so u_blur_size 512 places taps at multiples of
     * 1/512 of the width, reaching 4/512 on each side. The weights run 0.05, 0.09, 0.12, 0.15,
     * 0.16 and back down, summing to 0.98. The output is therefore about 2% dimmer than the input,
     * and alpha is blurred together with color. Running it with the vertical source below yields a
     * two-dimensional blur.
     */
    public static String horizontalBlurFragmentShader = SHADER_HEADER +
            " uniform sampler2D u_texture; \n" +
            " uniform vec2 u_res; \n" +
            " uniform float u_blur_size; \n" +
            " void main() \n" +
            " {\t \n" +
            "    vec2 vTexCoord = gl_FragCoord.xy/u_res.xy; \n" +
            "    float blurSize = 1.0/u_blur_size; \n" +
            "    vec4 sum = vec4(0.0); \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - 4.0*blurSize, vTexCoord.y)) * 0.05; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - 3.0*blurSize, vTexCoord.y)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - 2.0*blurSize, vTexCoord.y)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - blurSize, vTexCoord.y)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y)) * 0.16; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + blurSize, vTexCoord.y)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + 2.0*blurSize, vTexCoord.y)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + 3.0*blurSize, vTexCoord.y)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + 4.0*blurSize, vTexCoord.y)) * 0.05; \n" +
            "    gl_FragColor = sum; \n" +
            " } ";


    /**
     * Mirrors the horizontal pass, offsetting only y by multiples of 1/u_blur_size with the same
     * nine weights summing to 0.98. When the two passes run back to back through an intermediate
     * target, each pixel gathers 81 samples. Those samples carry a combined weight of 0.98
     * squared, about 0.96.
     */
    public static String verticalBlurFragmentShader = SHADER_HEADER +
            " uniform sampler2D u_texture; \n" +
            " uniform vec2 u_res; \n" +
            " uniform float u_blur_size; \n" +
            " void main() \n" +
            " {\t \n" +
            "    vec2 vTexCoord = gl_FragCoord.xy/u_res.xy; \n" +
            "    float blurSize = 1.0/u_blur_size; \n" +
            "    vec4 sum = vec4(0.0); \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - 4.0*blurSize)) * 0.05; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - 3.0*blurSize)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - 2.0*blurSize)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - blurSize)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y)) * 0.16; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + blurSize)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + 2.0*blurSize)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + 3.0*blurSize)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + 4.0*blurSize)) * 0.05; \n" +
            "    gl_FragColor = sum; \n" +
            " } ";

    /**
     * Samples the red channel of u_texture_depth at the pixel and squares it. It then maps that
     * value through value*100+32, capping the result at 96. For example, a depth of 0.5 gives
     * 0.25*100+32 = 57. The taps and weights after that match the plain horizontal pass, stepping
     * by the reciprocal of blur_size. Like the other passes, it derives its coordinate from
     * gl_FragCoord and u_res.
     */
    public static String depthAwareHorizontalBlurFragmentShader = SHADER_HEADER +
            " uniform sampler2D u_texture; \n" +
            " uniform sampler2D u_texture_depth; \n" +
            " uniform vec2 u_res; \n" +
            " uniform float u_blur_size; \n" +
            " void main() \n" +
            " {\t \n" +
            "    vec2 vTexCoord = gl_FragCoord.xy/u_res.xy; \n" +
            "    float value = texture2D(u_texture_depth, vTexCoord).r; \n" +
            "    value *= value; \n" +
            "    float blur_size = value * 100. + 32.; \n" +
            "    if(blur_size>=96.) blur_size = 96.; \n" +
            "    blur_size = 64.; \n" +
            "    float blurSize = 1.0/blur_size; \n" +
            "    vec4 sum = vec4(0.0); \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - 4.0*blurSize, vTexCoord.y)) * 0.05; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - 3.0*blurSize, vTexCoord.y)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - 2.0*blurSize, vTexCoord.y)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x - blurSize, vTexCoord.y)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y)) * 0.16; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + blurSize, vTexCoord.y)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + 2.0*blurSize, vTexCoord.y)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + 3.0*blurSize, vTexCoord.y)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x + 4.0*blurSize, vTexCoord.y)) * 0.05; \n" +
            "    gl_FragColor = sum; \n" +
            " } ";


    /**
     * Vertical counterpart of the depth-aware horizontal pass. It reads the same depth texture at
     * the same coordinate and applies the same square, scale and cap to the red channel. It then
     * steps y instead of x with the shared nine weights.
     */
    public static String depthAwareVerticalBlurFragmentShader = SHADER_HEADER +
            " uniform sampler2D u_texture; \n" +
            " uniform sampler2D u_texture_depth; \n" +
            " uniform vec2 u_res; \n" +
            " uniform float u_blur_size; \n" +
            " void main() \n" +
            " {\t \n" +
            "    vec2 vTexCoord = gl_FragCoord.xy/u_res.xy; \n" +
            "    float value = texture2D(u_texture_depth, vTexCoord).r; \n" +
            "    value *= value; \n" +
            "    float blur_size = value * 100. + 32.; \n" +
            "    if(blur_size>=96.) blur_size = 96.; \n" +
            "    blur_size = 64.; \n" +
            "    float blurSize = 1.0/blur_size; \n" +
            "    vec4 sum = vec4(0.0); \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - 4.0*blurSize)) * 0.05; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - 3.0*blurSize)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - 2.0*blurSize)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y - blurSize)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y)) * 0.16; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + blurSize)) * 0.15; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + 2.0*blurSize)) * 0.12; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + 3.0*blurSize)) * 0.09; \n" +
            "    sum += texture2D(u_texture, vec2(vTexCoord.x, vTexCoord.y + 4.0*blurSize)) * 0.05; \n" +
            "    gl_FragColor = sum; \n" +
            " } ";

    /**
     * Draws animated film grain over a zero base color, so the output is grain alone, or grain
     * plus glitter when shine is defined. The grain value x grows with both uv and u_time, and
     * mod(..., 0.01) - 0.005 keeps each component in [-0.005, 0.005). Multiplying by strength
     * stretches that to about ±0.32 for 64 or ±0.08 for 16. Each glitter threshold (0.3175 or
     * 0.0790) sits just under the top of its matching range, so only the brightest grain values
     * glitter. Glitter is bright where rand(uv) lies near 0 or 1, because fp = f(1-f) stays small
     * there. The grain vec4 includes alpha, so alpha varies too.
     */
    public static String grainFragmentShader =
                                        " #ifdef GL_ES\n" +
                                        "precision highp float;" + "\n" +
                                        "#endif" + "\n" +
                                        "uniform vec2 u_res;" + "\n" +
                                        "uniform float u_time;" + "\n" +
                                        "#define_changeableBlur" + "\n" +
                                        "#define_shine" + "\n" +

                                        "float rand(vec2 co){" + "\n" +
                                        "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);" + "\n" +
                                        "}" + "\n" +
                                        "void main()" + "\n" +
                                        "{\t" + "\n" +
                                        "\tvec2 uv = gl_FragCoord.xy / u_res.xy;" + "\n" +

                                        "    #ifdef changeableBlur" + "\n" +
                                        "\t    float strength = 16.0;" + "\n" +
                                        "    #else" + "\n" +
                                        "        float strength = 64.0;" + "\n" +
                                        "    #endif" + "\n" +

                                        "    float x = (uv.x + 4.0 ) * (uv.y + 4.0 ) * (u_time * 10.0);" + "\n" +
                                        "    vec4 grain = vec4(mod((mod(x, 13.0) + 1.0) * (mod(x, 123.0) + 1.0), 0.01)-0.005) * strength;" + "\n" +

                                        "    vec4 color = vec4(0.0);" + "\n" +

                                        "    //glitter" + "\n" +
                                        "    float noisy = rand(uv);" + "\n" +
                                        "    vec3 fp = vec3(fract( noisy ));" + "\n" +
                                        "    fp *= (1.0 - fp);" + "\n" +
                                        "    #ifdef shine" + "\n" +
                                        "        #ifdef changeableBlur" + "\n" +
                                        "            vec4 glitter = grain.r>.0790 ? vec4(clamp(1.0 - 70.0 * (fp.x + fp.y), 0.0, 1.0)) : vec4(0.);" + "\n" +
                                        "        #else" + "\n" +
                                        "            vec4 glitter = grain.r>.3175 ? vec4(clamp(1.0 - 70.0 * (fp.x + fp.y), 0.0, 1.0)) : vec4(0.);" + "\n" +
                                        "        #endif" + "\n" +
                                        "    #endif" + "\n" +
                                        "    #ifdef shine" + "\n" +
                                        "        gl_FragColor = color + grain + glitter;" + "\n" +
                                        "    #else" + "\n" +
                                        "        gl_FragColor = color + grain;" + "\n" +
                                        "    #endif" + "\n" +
                                        "}" + "\n";

    /*
     * Vertex shader for the glow effect
     */
    public static String glowVertexShader = "attribute vec3 a_position;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "uniform mat4 u_worldTrans;\n" +
            "uniform mat4 u_projTrans;\n" +
            "uniform vec3 unCenter;\n" +
            "uniform vec2 unDims;\n" +
            "uniform float unIntensity;\n" +
            "uniform float vOffset;\n" +
            "varying vec2 vTexCoord;\n" +
            "varying float fIntensity;\n" +
            "void main()\n" +
            "{\n" +
            "vTexCoord = a_texCoord0;\n" +
            "vec4 position = u_projTrans * u_worldTrans * vec4(a_position, 1.0);\n" +
            "    gl_Position.xyzw = position.xyzw;\n" +
            "    gl_Position /= gl_Position.w;\n" +
            "    vec2 centerPos = gl_Position.xy;\n" +
            "    vec2 offsetVec = vec2(0.0) - centerPos;\n" +
            "    // Calculate the intensity, which is basically the alpha    \n" +
            "    fIntensity = max(0.0, 1.0 - length(offsetVec) / 1.0) * unIntensity;\n" +
            "    float v = 1.0 - length(offsetVec) / 1.0;\n" +
            "    //if(v>.5) fIntensity *= (1. - v) * 2.;\n" +
            "    if(unIntensity==-1.){\n" +
            "    \tfIntensity=1.;    \n" +
            "    }\n" +
            "    gl_Position.xy += a_position.xy * unDims + offsetVec * pow(vOffset, 2.0) * 0.5;\n" +
            "}";

    /*
     * Fragment shader for the glow effect
     */
    public static String glowFragmentShader = "#ifdef GL_ES \n" +
            "#define LOWP lowp\n" +
            "#define MED mediump\n" +
            "#define HIGH highp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define MED\n" +
            "#define LOWP\n" +
            "#define HIGH\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec3 u_color;\n" +
            "varying vec2 vTexCoord;\n" +
            "varying float fIntensity;\n" +
            "void main()\n" +
            "{\t\n" +
            "\tvec4 tex = texture2D(u_texture, vTexCoord) * vec4(u_color, 1.);\t\n" +
            "\tgl_FragColor = tex * fIntensity;\n" +
            "}";

    /**
     * Shifts each vertex along u_StretchVector by a_texCoord0.y times u_radius before projecting
     * with u_projectionViewMatrix. Vertices whose texture y is 0 therefore stay put, while those
     * at y 1 move the full radius. With u_radius 35, for example, one edge of a quad smears 35
     * units along the vector while the other stays fixed. Vertex alpha is scaled by u_alpha and a
     * fixed factor, and color and texture coordinates pass to the fragment stage as v_color and
     * v_texCoords.
     */
    public static String stretchVertexShader = "attribute vec4 a_position;\n" +
            "attribute vec4 a_normal;\n" +
            "attribute vec4 a_color;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "uniform mat4 u_projectionViewMatrix;\n" +
            "uniform vec3 u_StretchVector;\n" +
            "uniform float u_radius;\n" +
            "uniform float u_alpha;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main()\n" +
            "{\n" +
            "vec4 vertexM = a_position;\n" +
            "//vertexM.xyz += u_StretchVector * a_texCoord0.y * u_radius; // * radius;\\n\"\n" +
            "vertexM.xyz += u_StretchVector * a_texCoord0.y * u_radius ;//* dst;\n" +
            "//vertexM.xyz += up * a_normal.y * u_radius;\n" +
            "v_color = a_color;\n" +
            "v_color.a = v_color.a * (255.0/254.0) * u_alpha;//* (u_radius/35.);\n" +
            "v_texCoords = a_texCoord0;//vec2(u_viewMatrix * vertexM);\n" +
            "//v_texCoords = vec2(u_viewMatrix * vertexM);\n" +
            "gl_Position = u_projectionViewMatrix * vertexM;\n" +
            "}";



    /**
     * Tints the texture sample by v_color and then multiplies the whole result, alpha included, by
     * v_color.a again. For example, with v_color alpha 0.5 and an opaque white texel, the output
     * alpha is 0.25 and the RGB is the tint times 0.25. The varying names match the stretch vertex
     * source, so the two form one program.
     */
    public static String spriteFragmentShader = SHADER_HEADER +
    " varying vec4 v_color;\n" +
    " varying vec2 v_texCoords;\n" +
    " uniform sampler2D u_texture;\n" +
    " void main()\n" +
    " {\n" +
    "   gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
    "   gl_FragColor *= v_color.a;\n" +
    " }";


    /**
     * Computes lighting inputs per vertex for the normal-mapped fragment source. The normal,
     * tangent, binormal and u_lightVec are all transformed by the upper 3x3 of
     * u_matViewInverseTranspose. v_diffuse is the raw dot product of light and normal, so it spans
     * -1 to 1, and its negative values mark the unlit side. The light and eye vectors are then
     * expressed in the tangent frame (t, b, n), so they can be compared directly with normals read
     * from the normal map.
     */
    public static String bumpVertexShader =
            (Gdx.app.getType() == Application.ApplicationType.Desktop ? "#version 120\n" : "") +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "attribute vec3 a_normal;\n" +
            "attribute vec3 a_tangent;\n" +
            "attribute vec3 a_binormal;\n" +

            "varying vec2 v_texCoord;\n" +
            "varying vec3 v_lightVec;\n" +
            "varying vec3 v_eyeVec;\n" +
            "varying vec3 v_normal;\n" +
            "varying float v_diffuse;\n" +
            "varying float v_specular;\n" +
            "uniform mat4 u_worldTrans;\n" +
            "uniform mat4 u_projTrans;\n" +
            "uniform mat4 u_matViewInverseTranspose;\n" +
            "uniform mat4 u_matModelView;\n" +
            "uniform vec3 u_lightVec;\n" +
            "void main()\n" +
            "{\n" +
            "\t// Output the unmodified vertex position. \n" +
            "\tgl_Position = u_projTrans * u_worldTrans * a_position;\n" +
            " mat3 normalMatrix = mat3(u_matViewInverseTranspose);\t\t\n"+
            "\t// compute the transformed normal\n" +
            "\tvec3 n = normalize(normalMatrix * a_normal);\n" +
            "\t// compute the light vector pointing toward the sun, in model coordinates\n" +
            "\t// x,y compose the longitude and z the (seasonal) lattitude of the nadir point.\n" +
            "\tvec3 lightVec = normalize(normalMatrix * u_lightVec);\n" +
            "\t// Calculate a diffuse light intensity\n" +
            "\tv_diffuse = dot(lightVec, n);\n" +
            "    //v_diffuse = clamp(dot(n, lightVec), 0.0, 1.0);\n" +
            "\tv_texCoord = a_texCoord0;\t\n"+
            "\tvec4 ecPosition = u_matModelView * a_position;\n"+
            "\t\tvec3 t = normalize(normalMatrix * a_tangent);\t    \n"+
            "\t    vec3 b =  normalize(normalMatrix * a_binormal);\n"+
            "\t    vec3 v;\n"+
            "\t    v.x = dot (lightVec, t);\n"+
            "\t    v.y = dot (lightVec, b);\n"+
            "\t    v.z = dot (lightVec, n);\n"+
            "\t    v_lightVec = normalize (v);\n"+
            "\t\tv = vec3(-ecPosition);\n"+
            "\t\tv_eyeVec.x = dot(v, t);\n"+
            "\t\tv_eyeVec.y = dot(v, b);\n"+
            "\t\tv_eyeVec.z = dot(v, n);\n"+
            "\t\tv_eyeVec = normalize (v_eyeVec);  \n"+
            "}\n";


	/**
	 * If v_diffuse is below -0.3 the fragment is opaque black and skips all texture reads.
	 * Otherwise the normal map's RGB is decoded by 2x-1 from [0,1] to [-1,1] to give the per-pixel
	 * lambert factor. Specular is the reflected light against the eye vector, raised to
	 * u_glossSize and scaled by v_diffuse and u_glossColor. Within |v_diffuse| < 0.3 the color
	 * fades toward black by (v_diffuse+0.3)/0.6: 0 at -0.3, 0.5 at 0 and 1 at 0.3. The result is
	 * finally tinted by u_color with alpha forced to 1.
	 */
	public static String bumpFragmentShader =

            "#ifdef GL_ES \n" +
            "#define LOWP lowp\n" +
            "#define MED mediump\n" +
            "#define HIGH highp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define MED\n" +
            "#define LOWP\n" +
            "#define HIGH\n" +
            "#endif\n" +


            "varying vec2 v_texCoord;\n" +
            "varying float v_diffuse;\n" +
            "varying vec3 v_lightVec;\n" +
            "varying vec3 v_eyeVec;\n" +
            "varying vec3 v_normal;\n" +

            "uniform sampler2D u_texture;\n" +
            "uniform sampler2D u_normalMap;\n" +

            "uniform vec3 u_color;\n" +
            "uniform float u_glossSize;\n" +
            "uniform vec3 u_glossColor;\n" +

            "varying float v_specular;\n" +

            "const float Terminator = 0.3;\n" +
            "const float InvTerminator = 1.0 / (2.0 * Terminator);\n" +
            "void main()\n" +
            "{\t\t \n" +
            "\tif (v_diffuse < -Terminator)\n" +
            "    {\n" +
            "        gl_FragColor = vec4 (vec3(0.), 1.0);\n" +
            "        return;\n" +
            "    }\n" +
            "\tvec3 ground = texture2D(u_texture, v_texCoord).rgb;\n" +
            "\tfloat lamberFactor=1.0;\n" +
            "\tvec3 bumpMap;\n" +
            " bumpMap  = normalize(2.0 * texture2D (u_normalMap, v_texCoord).rgb - 1.0);\n" +
            "\tlamberFactor = max (dot (bumpMap, v_lightVec), 0.0);   \n" +
            "\tfloat gloss = 0.0;\n" +
            "\t\n" +
            "\tgloss = v_diffuse;\n"+
            "\t//compute specular light\n"+
            "\tvec3 specular = vec3(0.);\n"+
            "\tspecular = pow(clamp(dot(reflect(-v_lightVec, bumpMap), v_eyeVec), 0.0, 1.0), u_glossSize ) * gloss * u_glossColor;// * lamberFactor;\n"+
            "    // load daytime color, plus a specular component modulated by the gloss map      \n" +
            "    vec3 daytime = (ground.rgb * v_diffuse * lamberFactor + specular);\n" +

            "    vec3 color = daytime;\n" +
            "    if (abs(v_diffuse) < Terminator )\n" +
            "    {\n" +
            "        color = mix(vec3(0.), daytime, (v_diffuse + Terminator) * InvTerminator);\n" +
            "    }\n" +

            "    gl_FragColor = vec4 (color, 1.0);\n" +
            "    gl_FragColor.rgb *= u_color; \n" +
            "}";



    /**
     * Lighter version of the bump vertex source that needs no tangent, binormal or model-view
     * matrix. It transforms the normal and u_lightVec by the same inverse-transpose matrix and
     * writes their unclamped dot product as v_diffuse, in the range -1 to 1. It also passes the
     * texture coordinate through. The "#version 120" prefix is added only on desktop, for the same
     * reason as in the bump source.
     */
    public static String diffuseVertexShader =
            (Gdx.app.getType() == Application.ApplicationType.Desktop ? "#version 120\n" : "") +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "attribute vec3 a_normal;\n" +


            "varying vec2 v_texCoord;\n" +
            "varying float v_diffuse;\n" +

            "uniform mat4 u_worldTrans;\n" +
            "uniform mat4 u_projTrans;\n" +
            "uniform mat4 u_matViewInverseTranspose;\n" +

            "uniform vec3 u_lightVec;\n" +
            "void main()\n" +
            "{\n" +
            "\t// Output the unmodified vertex position. \n" +
            "\tgl_Position = u_projTrans * u_worldTrans * a_position;\n" +
            "    mat3 normalMatrix = mat3(u_matViewInverseTranspose);\t\t\n"+
            "\t// compute the transformed normal\n" +
            "\tvec3 n = normalize(normalMatrix * a_normal);\n" +
            "\t// compute the light vector pointing toward the sun, in model coordinates\n" +
            "\t// x,y compose the longitude and z the (seasonal) lattitude of the nadir point.\n" +
            "\tvec3 lightVec = normalize(normalMatrix * u_lightVec);\n" +
            "\t// Calculate a diffuse light intensity\n" +
            "\tv_diffuse = dot(lightVec, n);\n" +
            "    //v_diffuse = clamp(dot(n, lightVec), 0.0, 1.0);\n" +
            "\tv_texCoord = a_texCoord0;\n" +
            "}\n";

    /**
     * Applies the same terminator rule as the bump fragment source without a normal map or
     * specular term, and declares low float precision on GL ES. Fragments with v_diffuse below
     * -0.3 turn black; elsewhere the texture is scaled by v_diffuse. Near the boundary the color
     * is faded by (v_diffuse+0.3)/0.6; at v_diffuse 0.15, for example, the factor is 0.75 applied
     * to ground times 0.15. Alpha is always 1 before the u_color tint.
     */
    public static String diffuseFragmentShader =
            "#ifdef GL_ES \n" +
                    "precision lowp float;\n" +
                    "#endif\n" +
            "varying vec2 v_texCoord;\n" +
            "varying float v_diffuse;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec3 u_color;\n" +
            "const float Terminator = 0.3;\n" +
            "const float InvTerminator = 1.0 / (2.0 * Terminator);\n" +
            "void main()\n" +
            "{\t\t \n" +
            "\tif (v_diffuse < -Terminator)\n" +
            "    {\n" +
            "        gl_FragColor = vec4 (vec3(0.), 1.0);\n" +
            "        return;\n" +
            "    }\n" +

            "\tvec3 ground = texture2D(u_texture, v_texCoord).rgb;\n" +

            "    vec3 color = (ground.rgb * v_diffuse);\n" +
            "     \n" +
            "    if (abs(v_diffuse) < Terminator )\n" +
            "    {\n" +
            "        color = mix(vec3(0.), color, (v_diffuse + Terminator) * InvTerminator);\n" +
            "    }\n" +

            "    gl_FragColor = vec4 (color, 1.0);\n" +
            "    gl_FragColor.rgb *= u_color; \n" +
            "}";



    /**
     * Builds light shafts by marching from each pixel toward lightPositionOnScreen, summing
     * samples of firstPass. Each step covers 1/NUM_SAMPLES of the pixel-to-light distance times
     * density, so density 1 lands exactly on the light after the last step. The sample weight
     * starts at weight and is multiplied by decay each step; with decay 0.9 and four samples the
     * factors are 1, 0.9, 0.81 and 0.729. Scaling the sum by exposure gives the final color.
     * lightPositionOnScreen must be in the same 0-to-1 coordinates as texCoord.
     */
    public static String lightScatterFragmentShader = SHADER_HEADER +
            "uniform float exposure;\n" +
            "uniform float decay;\n" +
            "uniform float density;\n" +
            "uniform float weight;\n" +
            "uniform vec2 lightPositionOnScreen;\n" +
            "uniform sampler2D firstPass;\n" +
            "uniform vec2 u_res;\n" +
            "uniform int NUM_SAMPLES;\n" +

            "void main()\n" +
            "{\t\n" +
            "\tvec2 texCoord = gl_FragCoord.xy / u_res.xy;   \n" +
            "\tvec2 deltaTextCoord = vec2( texCoord - lightPositionOnScreen.xy );\n" +
            "\tdeltaTextCoord *= 1.0 / float(NUM_SAMPLES) * density;\n" +
            "\tfloat illuminationDecay = 1.0;\n" +
            "\tvec4 finalColor = vec4(0.);\n" +
            "   \tfor(int i=0; i < NUM_SAMPLES ; i++)\n" +
            "    {\n" +
            "        texCoord -= deltaTextCoord;\n" +
            "        vec4 sample = texture2D(firstPass, texCoord );\n" +
            "        sample *= illuminationDecay * weight;\n" +
            "        finalColor += sample;\n" +
            "        illuminationDecay *= decay;\n" +
            "    }\n" +
            "    finalColor *= exposure;\n" +
            "    gl_FragColor = finalColor;\n" +
            "}";

    /**
     * Sums six full-screen layers at the same pixel. The scene is brightened where the disk layer
     * is dark, by scene*(1-disk)*u_density*3, and the lens flare and motion layers are added as
     * they are. The disk layer enters scaled by u_density, by grain times u_grain_effect, and by
     * the volumetric shadow times u_density. When u_shadow_enabled is exactly 0, a second
     * disk*u_density term is added, so u_density 0.5 then adds the disk at full strength on top of
     * its shadow term.
     */
    public static String lensFlareCompositeFragmentShader = "#ifdef GL_ES\n"+
    "precision lowp float;\n"+
    "#endif\n"+
    "uniform sampler2D u_texture;\n"+
    "uniform sampler2D u_texture_lens_flare;\n"+
    "uniform sampler2D u_texture_disk;\n"+
    "uniform sampler2D u_texture_grain;\n"+
    "uniform sampler2D u_texture_vol_shadow;\n"+
    "uniform sampler2D u_texture_motion_effect;\n"+
    "uniform vec2 u_res;\n"+
    "uniform float u_density;\n"+
    "uniform float u_grain_effect;\n"+
    "uniform float u_shadow_enabled;\n"+
    "void main(void)\n"+
    "{\n"+
       "vec2 texCoord = gl_FragCoord.xy / u_res.xy;\n"+
       "vec4 sceneColor = texture2D(u_texture, texCoord);\n"+
       "vec4 lensColor = texture2D(u_texture_lens_flare, texCoord);\n"+
       "vec4 diskColor = texture2D(u_texture_disk, texCoord);\n"+
       "vec4 grainColor = texture2D(u_texture_grain, texCoord);\n"+
       "vec4 vol_shadow =  texture2D(u_texture_vol_shadow, texCoord);\n"+
       "vec4 motion_effect =  texture2D(u_texture_motion_effect, texCoord);\n"+
    "gl_FragColor =\n"+
        "sceneColor\n"+
         "+ sceneColor * (vec4(1.0) - diskColor) * u_density * 3.\n"+
           "+ lensColor\n"+
           "+ motion_effect\n"+
          "+ diskColor * u_density\n"+
           "+ diskColor * grainColor * u_grain_effect\n"+
          "+ diskColor * vol_shadow * u_density;\n"+
    "   if(u_shadow_enabled==0.) gl_FragColor += diskColor * u_density;\n"+
    "}";

    /**
     * Optionally shakes the sampling point by cosines of u_time at two rates, with amplitude
     * u_strength*0.000575. For example, u_strength 2 moves it by up to 0.00115 of the screen. Blur
     * runs only when u_strength exceeds 0.01 and u_blur_enabled is exactly 1.0. It uses the
     * nine-tap horizontal kernel with step 1/(256*(11-2*u_strength)); u_strength 2 gives 1/1792,
     * and the step grows as strength rises. The step size stays positive only while u_strength is
     * below 5.5. Otherwise the shaken coordinate is sampled once, and both flags are compared with
     * exact float equality.
     */
    public static String screenShakeBlurFragmentShader = "#ifdef GL_ES\n"+
    "precision highp float;\n"+
    "#endif\n"+
    "uniform sampler2D u_texture_scene;\n"+
    "uniform vec2 u_res;\n"+
    "uniform float u_time;\n"+
    "uniform float u_strength;\n"+
    "uniform float u_blur_enabled;\n"+
    "uniform float u_shake_enabled;\n"+
    "void main(void)\n"+
    "{\n"+
    "\tvec2 texCoord = gl_FragCoord.xy / u_res.xy;\n"+
    "    if(u_shake_enabled==1.0){\n"+
        "        float strength = u_strength * 0.000575;\n"+
        "        texCoord.x += cos(u_time * 10.) * strength;\n"+
        "        texCoord.y += cos(u_time * 15.) * strength;\n"+
        "    }\n"+
        "    if(u_strength>0.01 && u_blur_enabled==1.0){\n"+
        "        float u_blur_size = 256.0 * (11.0 - u_strength * 2.0);\n"+
        "        float blurSize = 1.0/u_blur_size;\n"+
        "        vec4 sum = vec4(0.0);\n"+
        "        //horizontal blur\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x - 4.0*blurSize, texCoord.y)) * 0.05;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x - 3.0*blurSize, texCoord.y)) * 0.09;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x - 2.0*blurSize, texCoord.y)) * 0.12;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x - blurSize, texCoord.y)) * 0.15;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x, texCoord.y)) * 0.16;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x + blurSize, texCoord.y)) * 0.15;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x + 2.0*blurSize, texCoord.y)) * 0.12;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x + 3.0*blurSize, texCoord.y)) * 0.09;\n"+
        "        sum += texture2D(u_texture_scene, vec2(texCoord.x + 4.0*blurSize, texCoord.y)) * 0.05;\n"+
        "        gl_FragColor = sum;\n"+
       "   }\n" +
       "   else{\n" +
        "       vec4 sceneColor = texture2D(u_texture_scene, texCoord);\n"+
        "       gl_FragColor = sceneColor;\n"+
        "   }\n" +
    "}";


}
