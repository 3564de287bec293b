/*
 * Keeps the running GLAnimation sprites, moves them forward each frame and draws each as one
 * textured quad. initHolderGL() must run first on the GL thread: it turns on alpha blending and
 * builds the shared quad vertex and index buffers. Each renderAnimation() call then swaps out the
 * list and frees finished animations, telling their listener, or restarts repeating ones. Next it
 * adds speed × frame delta to every set property, then draws in three passes so mExplosive 2 and 3
 * end up on top. delete() frees only the shared buffers; textures are freed through
 * GLAnimation.recycle().
 */
package huya.com.libcommon.glbarrage.animation;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import huya.com.libcommon.glbarrage.barrage.barrage.SortAnimationList;
import huya.com.libcommon.glbarrage.glutils.tools.Camera;
import huya.com.libcommon.glbarrage.glutils.tools.VBO;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 动画的持有类
 * 可实现描述新的动画
 */
public class GLAnimationHolder {

    /**
     * Constant data
     */
    private static final int TexOffset = 12;
    /**
     * Each vertex is 5 floats (x, y, z, u, v), which is 20 bytes; texture coordinates begin after
     * the 3 position floats, at byte 12.
     */
    private static final int Stride = 20;
    /**
     * Running animations; this list is replaced by a new SortAnimationList on every
     * pollAnimations().
     */
    private LinkedList<GLAnimation> mAnimations = new LinkedList<GLAnimation>();
    private VBO mPosVBO = null;
    private VBO mDrawListVBO = null;
    private float[] mModelMatrix = new float[16];

    /**
     * 根据传入的Bitmap信息创建动画，该动画对象没有通过{@link #addAnimation(GLAnimation)}加入到持有类中</br>
     *
     * @param bmp 传入的Bitmap
     * @return 将Bitmap转化成一个需要的类
     */
    public GLAnimation createGLAnimation(Bitmap bmp) {
        // The texture is created right away, so a current GL context is needed; the result is not
        // tracked until start() adds it.
        return new GLAnimation(bmp);
    }

    /**
     * 初始化动画绘制所需的GL状态以及顶点缓冲
     *
     */
    public void initHolderGL() {
        // Source-alpha blending lets earlier draws show through transparent texels, which is why
        // drawCurrentFrame fixes the draw order.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        {
            // Two triangles, 0-1-2 and 2-3-0, cover the quad built below.
            short[] drawList = new short[]{0, 1, 2, 2, 3, 0}; // Order to draw vertices
            ByteBuffer dlb = ByteBuffer.allocateDirect(
                    // (# of coordinate values * 2 bytes per short)
                    drawList.length * 2);
            dlb.order(ByteOrder.nativeOrder());
            ShortBuffer drawListBuffer = dlb.asShortBuffer();
            drawListBuffer.put(drawList);
            drawListBuffer.position(0);
            mDrawListVBO = new VBO(GLES20.GL_ELEMENT_ARRAY_BUFFER, drawList.length * 2, drawListBuffer, GLES20.GL_STATIC_DRAW);
        }

        {
            // Unit square from (0,0) to (1,1) with matching texture coordinates; drawFrame
            // stretches and moves it for each sprite.
            float vetices[] = new float[] { // x, y, z, u, v
                    0, 0, 0, 0, 0,   // bottom left
                    0, 1, 0, 0, 1,   // top left
                    1, 1, 0, 1, 1,   // top right
                    1, 0, 0, 1, 0    // bottom right
            };

            ByteBuffer bb = ByteBuffer.allocateDirect(
                    // (# of coordinate values * 4 bytes per float)
                    vetices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vetices);
            vertexBuffer.position(0);
            mPosVBO = new VBO(GLES20.GL_ARRAY_BUFFER, vetices.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        }
    }

    /**
     * 渲染动画
     * @param barrageShader 动画Shader类
     * @param camera 摄像机，用于控制显示
     * @param currentTime 距离上一帧所用的时间
     * @return 动画列表是否为空
     */
    public boolean renderAnimation(AbsAnimationShader barrageShader, Camera camera, float currentTime) {
        // Order matters: an animation whose time reaches its duration during this call's step is
        // still drawn once, then removed or restarted at the start of the next call.
        recycleUnusedFrame();
        calculateCurrentFrame(currentTime);
        drawCurrentFrame(barrageShader, camera);
        return isEmpty();
    }

    /**
     * 动画是否为空
     * @return 动画为空返回true
     */
    public boolean isEmpty() {
        return mAnimations.isEmpty();
    }

    /**
     * 循环动画列表，挨个计算动画当前帧数据
     * @param currentTime 距离上一帧所用的时间
     */
    protected void calculateCurrentFrame(float currentTime) {
        for (GLAnimation glAnimation : mAnimations) {
            calculateCurrentFrameReal(glAnimation, currentTime);
        }
    }

    /**
     * 循环动画列表，回收过期的动画，对于过期的动画如果设置了重复执行，则将重新设置该动画并放入下
     * 一轮执行动画列表中
     */
    protected void recycleUnusedFrame(){
        // Every animation is taken out and only the ones still running or restarted are added back
        // to the new list.
        for (GLAnimation glAnimation : pollAnimations()) {
            // repeat() is only tried once the run is done; when it returns true it has already
            // reset the animation. A finished animation that does not repeat loses its texture
            // before the listener sees it.
            if (glAnimation.mDuration <= glAnimation.mCurrentTime && ! repeat(glAnimation)){
                glAnimation.recycle();
                if (null != glAnimation.mListener) {
                    glAnimation.mListener.onAnimationEnd(glAnimation);
                }
                continue;
            }
            addAnimation(glAnimation);
        }
    }

    /**
     * 根据距离上一帧所用的时间计算当前帧
     * @param animation 指定动画
     * @param currentTime 距离上一帧所用的时间
     */
    protected void calculateCurrentFrameReal(GLAnimation animation, float currentTime) {
        // Only keys set through x(), y(), alpha(), scaleX() or scaleY() move; speeds for the other
        // keys are never used.
        int size = animation.mHolds.size();
        for (int i = 0; i < size; ++i) {
            int key = animation.mHolds.keyAt(i);
            animation.stepCurrentFrame(key, animation.mSpeeds.get(key) * currentTime);
        }
        animation.mCurrentTime += currentTime;
    }

    /**
     * 循环动画列表，绘制当前帧。需要传入shader和camera，用于控制绘制过程。为保证层级关系，类似与弹幕的explosive属性
     * 时，又调整过绘制顺序
     * @param barrageShader 动画Shader类
     * @param camera 摄像机，用于控制显示
     */
    protected void drawCurrentFrame(AbsAnimationShader barrageShader, Camera camera) {
        // The first pass draws every animation except mExplosive 2 and 3, going from the last
        // index down to the first.
        for (int i = mAnimations.size() -1; i >= 0 ; --i){
            GLAnimation animation = mAnimations.get(i);
            if (animation.mExplosive == 2 || animation.mExplosive == 3){
                continue;
            }
            drawFrame(barrageShader, camera, animation);
        }
        // The later passes draw mExplosive 2 and then 3 over everything already blended, so 3 ends
        // up on top.
        for (int i = mAnimations.size() -1; i >= 0 ; --i){
            GLAnimation animation = mAnimations.get(i);
            if (animation.mExplosive == 2){
                drawFrame(barrageShader, camera, animation);
            }
        }
        for (int i = mAnimations.size() -1; i >= 0 ; --i){
            GLAnimation animation = mAnimations.get(i);
            if (animation.mExplosive == 3){
                drawFrame(barrageShader, camera, animation);
            }
        }
    }

    private void drawFrame(AbsAnimationShader barrageShader, Camera camera, GLAnimation animation) {
        // Translate then scale: the unit quad is first stretched to scale × GL size, then moved so
        // its bottom-left corner sits at (mX, mY). Example: mX 0.2, scaleX 1, mGLWidth 0.5 covers
        // x from 0.2 to 0.7.
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, animation.mCurrentFrame.mX, animation.mCurrentFrame.mY, 0f);
        Matrix.scaleM(mModelMatrix, 0, animation.mCurrentFrame.mScaleX * animation.mGLWidth, animation.mCurrentFrame.mScaleY * animation.mGLHeight, 1);
        camera.pressShutter(barrageShader.getProjectionViewMatrixHandle(),
                barrageShader.getModelMatrixHandle(),
                mModelMatrix);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, animation.mTextureId);
        // Set the vertex position attribute
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mPosVBO.getId());
        GLES20.glVertexAttribPointer(barrageShader.getPosHandle(), 3, GLES20.GL_FLOAT, false, Stride, 0);
        GLES20.glVertexAttribPointer(barrageShader.getTexHandle(), 2, GLES20.GL_FLOAT, false, Stride, TexOffset);
        // Set the alpha factor
        GLES20.glUniform1f(barrageShader.getAlphaHanler(), animation.mCurrentFrame.mAlpha);
        // Bind the texture to this unit.
        GLES20.glUniform1i(barrageShader.getTextureSampler(), 0);
        // Six unsigned-short indices from this buffer draw the two triangles; afterwards only the
        // texture and the array buffer are unbound.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mDrawListVBO.getId());
        // We use the VBO for the vertices vectors and texture coordinates,
        // so all we need to change is the drawListBuffer as the order changes.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
        // Unbind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Swaps in a new list under the holder's lock and returns the old one, so recycleUnusedFrame
     * can walk it while survivors are added to the new list.
     */
    protected synchronized List<GLAnimation> pollAnimations() {
        LinkedList<GLAnimation> temp = mAnimations;
        mAnimations = new SortAnimationList();
        return temp;
    }

    protected void addAnimation(GLAnimation animation) {
        mAnimations.add(animation);
    }

    /**
     * 删除动画，如果该动画在动画列表中则删除，并且将动画的内存回收
     * @param mather 判定规则，通过传入一个{@link OnRemoveAnimMatcher}来提供是否删除该动画
     */
    protected void clearAnimations(OnRemoveAnimMatcher mather) {
        // With a matcher, only matching animations are recycled and removed through the iterator;
        // with null, all are recycled and the list is emptied. Neither path calls onAnimationEnd.
        if (null != mather) {
            ListIterator<GLAnimation> iterator = mAnimations.listIterator();
            while (iterator.hasNext()) {
                GLAnimation animation = iterator.next();
                if (mather.isMatch(animation)) {
                    animation.recycle();
                    iterator.remove();
                }
            }
        } else {
            for (GLAnimation glAnimation : mAnimations) {
                glAnimation.recycle();
            }
            mAnimations.clear();
        }
    }

    /**
     * 获取当前的动画列表
     * @return 动画列表
     */
    public List<GLAnimation> getAnimations(){
        return mAnimations;
    }

    /**
     * 回收顶点缓冲所占的GL内存
     */
    public void delete() {
        // Each reference is set to null after deleting, so a second call skips it.
        if (null != mDrawListVBO) {
            mDrawListVBO.delete();
            mDrawListVBO = null;
        }
        if (null != mPosVBO) {
            mPosVBO.delete();
            mPosVBO = null;
        }
    }

    /**
     * Returns true and resets the animation when another run is allowed: always for INFINITE (-1),
     * otherwise while mRepeated < mRepeatCount. Example: count 2 repeats when mRepeated is 0 and
     * when it is 1, then returns false, for three runs in all. INFINITE never raises mRepeated.
     */
    private boolean repeat(GLAnimation animation) {
        // 是否有循环次数, 是否循环次数已用完
        if (-1 == animation.mRepeatCount || animation.mRepeatCount > animation.mRepeated) {
            if (animation.mRepeatCount > animation.mRepeated) {
                animation.mRepeated++;
            }
            // 判断动画执行方式
            if(GLAnimation.REVERSE == animation.mRepeatModel){
                // 翻转
                int size = animation.mHolds.size();
                // Start and end are swapped in place for every set key, so the next init()
                // computes negated speeds and starts from the old end; each repeat flips the
                // direction again.
                for(int i = 0; i < size; ++i){
                    float old[] = animation.mHolds.valueAt(i);
                    float temp = old[0];
                    old[0] = old[1];
                    old[1] = temp;
                    animation.mHolds.setValueAt(i, old);
                }
            }
            // 重新初始化数据
            animation.init();
            // 判断是否是循环
            return true;
        }
        return false;
    }

    public interface OnRemoveAnimMatcher {
        /**
         * 是否删除这个动画
         * @param animation 动画实例
         * @return true为删除 false为不删除
         */
        boolean isMatch(GLAnimation animation);
    }
    /**
     * Called from recycleUnusedFrame after the texture is deleted, once for each animation that
     * ends without repeating.
     */
    public interface OnAnimationListener{
        void onAnimationEnd(GLAnimation animation);
    }
}
