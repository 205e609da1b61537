/*
 * A ListView that can show a header image, scaled to the screen width, and stretch it when the
 * user pulls down on it. The image comes from a styled attribute at construction, or later from
 * setImageBitmap or setImageId; each of these builds the header through initHead. A touch that
 * starts on a visible header enters drag mode, and each move rescales the image and its layout
 * size from the matrix saved at touch-down. On release, a Handler message loop shrinks the image
 * back in 20 ms steps. If the pull went past 300 px, dialogcall is notified.
 */
package com.pelvolia.book.fragment.usercenterpill;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvolia.cn.R;

public class ImgListView extends ListView {

    private Context mContext;

    private AttributeSet attrs; // 自定义属性集合

    /**
     * Optional listener set from outside; onDialogShow is called when a finger lifts after a drag
     * of more than 300 px downward.
     */
    public CallBack dialogcall;

    private static final int BACK_SCALE = 0; // 返回缩放后的原始图片

    private boolean isHaveHead = false;  //是否有头部图片

	/* ******************** 自定义属性 ******************** */

    private Bitmap bmp; // 图片的bitmap对象

    private ImageView imageView; // 自定义的imageView对象

    private int mImageId; // 图片的 id

    private int displayWidth; // 系统屏幕的宽度

    private float imgHeight; // 图片初始的高度

    private float imgWidth; // 图片初始的宽度

    /**
     * Set only by drag-mode moves, reset on every touch-down, and read on finger-up to decide
     * whether to fire the callback.
     */
    private int scrollY; // 当前滑动的距离

    private View headerView;   //ListView的头部

    /**
     * Holds the last positive pull; the rebound loop shrinks it each step and stops once it is no
     * longer positive.
     */
    private float scaleY = 0; // 下拉的距离

	/* ******************** 图片缩放相关参数 ******************** */

    private boolean isBacking = false; // 是否是在返回中状态

    private Matrix matrix = new Matrix(); // 对图片进行操作的控制类

    /**
     * Saved at touch-down so every move rescales from the same base instead of compounding on the
     * previous move's scale.
     */
    private Matrix currentMatrix = new Matrix(); // 当前的Matrix

    /**
     * The width-fit matrix from initHead, restored when a rebound finishes.
     */
    private Matrix defaultMatrix = new Matrix(); // 一开始进来默认的Matrix

    /**
     * Reset to 0 on finger-up, so moves after a touch-down that qualified for neither mode fall
     * through to the list.
     */
    private int mode = 0; // 对应的状态，1 --> 图片放大，2 滑动列表

    private final int MODE_DRAG = 1; // 放大或缩小模式

    private final int MODE_SCROLL = 2; // 滑动模式

    private PointF startPoint = new PointF(); // 点击时候的坐标

    // 消息处理中心
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BACK_SCALE:
                    // 还原图片
                    float toScale = (scaleY / 2 + imgHeight) / imgHeight;

                    if (scaleY > 0) {
                        isBacking = true;
                        matrix.set(currentMatrix);
                        // 使控件的宽高和现在图片的一致
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                (int) (imgWidth * toScale),
                                (int) (imgHeight * toScale));
                        imageView.setLayoutParams(lp);
                        // 图片居中缩放
                        matrix.postScale(toScale, toScale, imgWidth / 2, 0);
                        imageView.setImageMatrix(matrix);
                        // Halving and subtracting one makes the loop end quickly: 100, 49, 23.5,
                        // 10.75, 4.375, 1.1875, then -0.40625, which takes the else branch.
                        scaleY = scaleY / 2 - 1;
                        // The message re-posts itself, so the shrink runs as a chain of 20 ms
                        // steps until scaleY drops to zero or below.
                        mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
                    } else {
                        scaleY = 0;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int) imgWidth, (int) imgHeight);
                        imageView.setLayoutParams(params);
                        // Restores the exact width-fit matrix and the original layout size,
                        // instead of relying on the last computed scale.
                        matrix.set(defaultMatrix);
                        imageView.setImageMatrix(matrix);
                        isBacking = false;
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    };

    public ImgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.attrs = attrs;
        initView();
    }

    public ImgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.attrs = attrs;
        initView();
    }

    public ImgListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /*
     * 初始化ListView的头部
     */
    private void initHead() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.top_img,
                null);
        imageView = (ImageView) headerView.findViewById(R.id.imageView);
        imageView.setImageBitmap(bmp);

        // 设置ImageView的宽度为屏幕宽度
        float scale = (float) displayWidth / bmp.getWidth(); // 缩放比例
        matrix.setScale(scale, scale, 0, 0);
        imageView.setImageMatrix(matrix);
        defaultMatrix.set(matrix);
        // The header height comes from a dimension resource, not from the bitmap's own
        // proportions.
        imgHeight=(float)getResources().getDimensionPixelSize(R.dimen.px850);
        System.out.println("获取图片的高度"+imgHeight);
        imgWidth = bmp.getWidth() * scale;
        System.out.println("获取图片的宽度"+bmp.getWidth());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) imgWidth, (int) imgHeight);
        imageView.setLayoutParams(params);
        // Setting isHaveHead here turns on the custom touch handling in onTouchEvent.
        this.addHeaderView(headerView);
        isHaveHead = true;
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;

        // With the one-argument constructor attrs is null, so index 0 falls back to the default 0
        // and no header is built.
        TypedArray ta = mContext.obtainStyledAttributes(attrs,
                R.styleable.ImgListView);
        mImageId = ta.getResourceId(0, 0);
        ta.recycle();

        // bmp needs to be non-null before initHead runs, because initHead reads its width.
        if (bmp == null && mImageId != 0) {
            bmp = BitmapFactory.decodeResource(getResources(), mImageId);
            initHead();
        }
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isHaveHead) {
            return super.onTouchEvent(ev);
        }
        // ACTION_MASK removes the pointer index, so a second finger lifting still matches
        // ACTION_POINTER_UP.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                scrollY = 0;

                // While a rebound is running, no new drag can start, so the handler's matrix
                // updates are not overwritten.
                if (isBacking)
                    return super.onTouchEvent(ev); // 处于回弹中，交给ListView处理
                float y = ev.getY();
                System.out.println("手指点击获得的Y坐标"+y);
                // A touch whose raw y exceeds 850 never stretches the image; the whole gesture is
                // handed to the list as a scroll.
                if (y > 850) {
                    mode = MODE_SCROLL;
                    return super.onTouchEvent(ev);
                }

                // 在点击的时候，要判断图片所处的位置
                int[] location = new int[2];
                imageView.getLocationInWindow(location);
                // The header's top edge has to be on screen; otherwise mode stays 0 and the
                // gesture goes to the list.
                if (location[1] >= 0) {// 必须是在可见区域才能放大或缩放
                    mode = MODE_DRAG;
                    currentMatrix.set(imageView.getImageMatrix());
                    startPoint.set(ev.getX(), ev.getY());
                }
                System.out.println("手指点击之后mode的值"+MODE_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_SCROLL) {
                    return super.onTouchEvent(ev);
                }
                if (mode == MODE_DRAG) {
                    // 图片 缩放 不能超过原图1/2
                    float dX = ev.getX() - startPoint.x; // X轴距离
                    float dY = ev.getY() - startPoint.y; // Y轴距离
                    scrollY = (int) dY;
                    // 表示ImageView的高度 ， 当图片全显时，为ImageView和图片的高度
                    float mHeight = imgHeight + dY / 2;
                    // Since mHeight is imgHeight + dY/2, the cap is reached when dY exceeds
                    // imgHeight; those moves are consumed without changing the image.
                    if (mHeight > imgHeight * 1.5) {
                        return true;
                    }
                    matrix.set(currentMatrix); // 在当前的位置基础上移动
                    // For example, dY 200 with imgHeight 800 gives 900 / 800 = 1.125, and the
                    // view's layout grows by the same factor.
                    float scale = (imgHeight + dY / 2) / imgHeight; // 缩放的比例
                    if (dY > 0) {
                        scaleY = dY;
                        // 使控件的宽高和现在图片的一致
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                (int) (imgWidth * scale),
                                (int) (imgHeight * scale));
                        imageView.setLayoutParams(lp);
                        // 图片居中缩放
                        matrix.postScale(scale, scale, imgWidth / 2, 0);
                        imageView.setImageMatrix(matrix);
                    }
                    // Consuming every drag move, including upward ones, keeps the list from
                    // scrolling while the header is being stretched.
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // There is no break here, so finger-up also runs the pointer-up steps below: the
                // callback check and the mode reset.
                mHandler.sendEmptyMessage(BACK_SCALE);
            case MotionEvent.ACTION_POINTER_UP: // 多点触屏

                if (dialogcall != null && scrollY > 300) {
                    dialogcall.onDialogShow();
                }

                mode = 0;
                break;
        }

        return super.onTouchEvent(ev);

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setImageBitmap(Bitmap bmp) {
        this.bmp = bmp;
        if (isHaveHead) {
            // Removing the old header first keeps exactly one header when the image is replaced.
            removeHeaderView(headerView);
        }
        initHead();
    }

    public void setImageId(int resId) {
        mImageId = resId;

        bmp = BitmapFactory.decodeResource(getResources(), mImageId); // 根据图片的id解析
        if (isHaveHead) {
            removeHeaderView(headerView);
        }
        initHead();
    }

    public interface CallBack {

        public void onDialogShow();

    }

}
