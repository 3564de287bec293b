/*
 * Supplies the base shader with the GLSL source of the barrage's program and the names of its
 * attributes and uniforms. The vertex stage places each quad with the projection-view and model
 * matrices and passes its texture coordinate on. The fragment stage samples the texture and scales
 * the whole colour by uAlpha.
 */
package huya.com.libcommon.glbarrage.shader;

import huya.com.libcommon.glbarrage.animation.AbsAnimationShader;

/**
 * The barrage's program: each text texture drawn on its quad, faded by the barrage's alpha.
 */
public class BarrageShader extends AbsAnimationShader {

    /**
     * The model matrix is applied first and the camera's projection-view second, so the position
     * data of each quad is in model space.
     */
    private static final String VERTEX =
            "uniform mat4 uProjectionView;\n"
            + "uniform mat4 uModel;\n"
            + "attribute vec3 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uProjectionView * uModel * vec4(aPosition, 1.0);\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * All four channels are multiplied by uAlpha, so colour and alpha fade together; e.g. uAlpha
     * 0.5 halves both.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;\n"
            + "}\n";

    public BarrageShader() {
        super(VERTEX, FRAGMENT);
    }

    /**
     * Each name returned below matches an identifier declared in VERTEX or FRAGMENT, so renaming a
     * variable in the source needs the same change here.
     */
    @Override
    protected String positionName() {
        return "aPosition";
    }

    @Override
    protected String texCoordName() {
        return "aTexCoord";
    }

    @Override
    protected String projectionViewName() {
        return "uProjectionView";
    }

    @Override
    protected String modelName() {
        return "uModel";
    }

    @Override
    protected String alphaName() {
        return "uAlpha";
    }

    @Override
    protected String samplerName() {
        return "uTexture";
    }
}
