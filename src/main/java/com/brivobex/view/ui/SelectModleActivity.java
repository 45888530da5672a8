/*
 * Lets the user pick one of twelve invitation layouts, preview it filled with the invitation's
 * details, move and scale the photo by touch, and then upload a snapshot of the preview. Tapping a
 * grid thumbnail inflates the matching layout into the preview frame and reruns init, which
 * rebinds the preview's child views and, through initdata, refills them and rebuilds the adapter.
 * The next button renders the preview to a bitmap and starts an upload whose result reaches
 * mHandle. That handler then edits or creates the invitation and, on a later success message,
 * moves on to adding photos.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.PicUpAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.DensityUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.ImageUtil;
import com.brivobex.view.adapter.Adpter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @function:选择模板
 * 
 */
public class SelectModleActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Invitation details from the intent; template_id and qj_photo are written here, and its
	 * fields feed both the preview text and the create or edit request.
	 */
	private InvitationDetail info;
	private View baseview;
	Bitmap PhotoBitmap;
	List<String> upyun_path;
	CreateInvitationAction cA;
	private HorizontalScrollView src;//
	private Button next_ci_btn;//下一步
	private ImageView commontitle_it_im;//
	private FrameLayout modle_sma_layout;//
	private GridView modle_gridview;// 模板
	private ImageView photo_sif_tv;//请柬新郎 女主 上传的图片
	private TextView name_sif_tv;//新郎 女主人姓名
	private TextView time_sif_tv;//时间
	private TextView date_sif_tv;//日期
	private LinearLayout info_sif_lv;//
	private TextView address_sif_tv;//地址 或 附加语
	private Adpter GrdiviewAdapter;//
	private List<Boolean> itemStates;//
	private RelativeLayout rl_title;
	private ImageView image_hint_iv;//图片提示 
	private ImageView hide_iv;//hide
	
	/**
	 * Thumbnail drawables and preview layouts are parallel arrays: a grid position picks
	 * views[position] and is also stored as the template id, so both arrays must keep the same
	 * order and length.
	 */
	private  int[] models = { R.drawable.model1,R.drawable.model2,R.drawable.model3,
			R.drawable.model4,R.drawable.model5,R.drawable.model6,R.drawable.model7,
			R.drawable.model8,R.drawable.model9,R.drawable.model10,R.drawable.model11,
			R.drawable.model12};
	private  int[] views = { R.layout.model_01,R.layout.model_02,R.layout.model_03,
			R.layout.model_04,R.layout.model_05,R.layout.model_06,R.layout.model_07,
			R.layout.model_08,R.layout.model_09,R.layout.model_10,R.layout.model_11,
			R.layout.model_12};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mode);
		info = (InvitationDetail) getIntent().getSerializableExtra("invitationinfo");
		//默认为第2个
		baseview = View.inflate(this, R.layout.model_02, null);
		// The default preview is the second layout, index 1 in views; init must run after this so
		// the bound child views belong to this inflated view.
		baseview.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));  
		init();//由于后面改变了baseview 所以先这句 
		
	}

	@Override
	protected void init() {
		// These lookups search baseview, so they must be redone whenever baseview is replaced; the
		// other lookups search the activity layout and return the same views each time.
		photo_sif_tv = (ImageView) baseview.findViewById(R.id.photo_sif_tv);
		name_sif_tv = (TextView) baseview.findViewById(R.id.name_sif_tv);
		time_sif_tv = (TextView) baseview.findViewById(R.id.time_sif_tv);
		date_sif_tv = (TextView) baseview.findViewById(R.id.date_sif_tv);
		src = (HorizontalScrollView) findViewById(R.id.src);
		
		info_sif_lv = (LinearLayout) baseview.findViewById(R.id.info_sif_lv);
		address_sif_tv = (TextView) baseview.findViewById(R.id.address_sif_tv);
		
		
		image_hint_iv = (ImageView) findViewById(R.id.image_hint_iv);
		// Tapping the hint image simply hides it.
		image_hint_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//图片提示
				image_hint_iv.setVisibility(View.GONE);
			}
		});
		modle_sma_layout = (FrameLayout) findViewById(R.id.modle_sma_layout);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectModleActivity.this.finish();
			}
		});
		hide_iv = (ImageView) findViewById(R.id.hide_iv);
		hide_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideGridView();
			}
		});
		
		// Each template inflates a new photo view, so the touch handler is attached again on every
		// init.
		photo_sif_tv.setOnTouchListener(this);
		  
	    
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setOnClickListener(this);
		
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources().getColor(R.color.translucence));// 设置颜色和透明度
		
		modle_gridview = (GridView) findViewById(R.id.modle_sm_gv);
		//动态的位置
		DisplayMetrics  outMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  
		ViewGroup.LayoutParams params = modle_gridview.getLayoutParams();
		// The grid is a single row with one column per template, sized explicitly so the scroll
		// view can scroll it; with 12 templates the width is 12 columns of 73dp, 11 gaps of 9dp
		// and 20dp extra, about 995dp in pixels.
		int sw = DensityUtil.dip2px(this,73);  
		int spw =  DensityUtil.dip2px(this,9);  
		params.width = models.length * sw + (models.length - 1) * spw + DensityUtil.dip2px(this,20) ;
		modle_gridview.setStretchMode(GridView.NO_STRETCH);  
		modle_gridview.setNumColumns(models.length);
		modle_gridview.setHorizontalSpacing(spw);//设置item的间距
		modle_gridview.setColumnWidth(sw);  
		modle_gridview.setLayoutParams(params);  
		modle_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The zero-based grid position is stored as the template id.
				info.setTemplate_id(position);
				baseview = View.inflate(SelectModleActivity.this, views[position], null); 
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2,-2);
				// The old preview is removed first so the frame holds only one template.
				modle_sma_layout.removeAllViews();
				modle_sma_layout.addView(baseview, params);
				info_sif_lv.setTop((int) ((info_sif_lv.getTop()-modle_sma_layout.getTop())*23/40));
				baseview.invalidate();
				baseview.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));  
				// init rebinds the fields to the new layout and, through initdata, replaces
				// GrdiviewAdapter, so the selection below must be set after it to land on the
				// adapter now shown.
				init();//由于每次后面改变了baseview 所以下面每句
				GrdiviewAdapter.setSelectItem(position);
				GrdiviewAdapter.notifyDataSetChanged(); // 通知绘制gridView
			}

		});
		initdata();
	}
	/**
	 * @function:hide GridView
	 */
	private void HideGridView(){
		// Hiding the template strip enlarges the preview to 1.3 times; showing it again restores
		// scale 1 and swaps the toggle icon back.
		if (src.getVisibility() == View.VISIBLE) {
			hide_iv.setImageResource(R.drawable.hide_show_btn);
			src.setVisibility(View.GONE);//gone
			ViewHelper.setScaleX(modle_sma_layout, 1.3f);
			ViewHelper.setScaleY(modle_sma_layout, 1.3f);
		} else {
			hide_iv.setImageResource(R.drawable.hide_btn);
			src.setVisibility(View.VISIBLE);
			ViewHelper.setScaleX(modle_sma_layout, 1.0f);
			ViewHelper.setScaleY(modle_sma_layout, 1.0f);
		}
	}
    /**
     * Creates a fresh action and adapter on each call, puts baseview into the preview frame and
     * fills it from info; wd_begintime must parse as a long, or parseLong throws.
     */
    @SuppressLint("NewApi")
	private void initdata(){
		cA = new CreateInvitationAction(mHandle);
		GrdiviewAdapter = new Adpter(models, this);
		modle_gridview.setAdapter(GrdiviewAdapter);
		
		modle_sma_layout.removeAllViews();
		modle_sma_layout.addView(baseview);
		// The photo is a local file path, so the file scheme is prefixed before display.
		ImageDisplayUtil.disPlayImage("file://"+ info.getLocal_photop(), photo_sif_tv);
		name_sif_tv.setText(info.getGroom()+"&"+info.getBride());
		// The date line joins the formatted date, the weekday and the hour from the same
		// timestamp, separated by two spaces.
		date_sif_tv.setText(DateUtil.getStringDate(Long.valueOf(Long.parseLong(info.getWd_begintime())))+
				"  "+DateUtil.getWeek(Long.parseLong(info.getWd_begintime()))+
				"  "+DateUtil.getHourDate(Long.valueOf(Long.parseLong(info.getWd_begintime()))));
		time_sif_tv.setText(DateUtil.getHourDate(Long.valueOf(Long.parseLong(info.getWd_begintime()))));
		// The time view is filled but hidden; the date line already carries the hour.
		time_sif_tv.setVisibility(View.GONE);
		address_sif_tv.setText(info.getQj_place());
		// The info block's bottom edge is moved to 23/30 of its current value in integer math,
		// e.g. 300 becomes 230.
		info_sif_lv.setBottom(Integer.parseInt((info_sif_lv.getBottom()*23/30)+""));
	}

	@Override
	protected void RequseData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn://点击预览
			//看到全部
			hide_iv.setImageResource(R.drawable.hide_show_btn);
			// Preview always takes the hiding direction of HideGridView, so the snapshot is taken
			// of the enlarged, unobstructed frame.
			src.setVisibility(View.GONE);//gone
			ViewHelper.setScaleX(modle_sma_layout, 1.3f);
			ViewHelper.setScaleY(modle_sma_layout, 1.3f);
			// Measuring with unspecified specs and building the drawing cache turn the preview
			// into the bitmap used as the invitation image.
			baseview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			baseview.buildDrawingCache();
			PhotoBitmap = baseview.getDrawingCache();
		    // 从截屏中获取请柬图片
			if (info.getQj_photo() == null) {
				// A photo path already present in info is kept; the snapshot is saved only when
				// none is set.
				info.setQj_photo(ImageUtil.InvitationPhoto(PhotoBitmap));//save
			}
			// The bitmap reference is kept in PhotoBitmap so onDestroy can recycle it.
			baseview.setDrawingCacheEnabled(false);
			
			List<String> upyun_photo = new ArrayList<String>();
			upyun_photo.add(info.getQj_photo());
			//上传到UPYUN操作
			PicUpAction pua = new PicUpAction(mHandle);
			pua.UpLoadPic(upyun_photo, "qingjian");//请柬图片
			startProgressDialog(true);
			break;
		default:
			break;
		}
	}
	
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        //PhotoBitmap
        if (null != PhotoBitmap && !PhotoBitmap.isRecycled()) {  
            // Recycles the snapshot only when it exists and is not already recycled, so leaving
            // without pressing next is handled.
            PhotoBitmap.recycle();  
            System.gc();  
        }
        if (null != baseview.getDrawingCache()) {  
        	baseview.destroyDrawingCache();
        }
    }  
	
	/**
	 * Receives results from both the upload action and the create action, dispatching on msg.what.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Stops the dialog and opens AddPhotosActivity.
			case 0:
				//创建邀请成功
				stopProgressDialog();
				CommonUtils
						.turnTo(SelectModleActivity.this, AddPhotosActivity.class);
				break;
			case 300:
				// 上传成功
				upyun_path = (List<String>) msg.obj;
				// The upload returns a list of paths and only its first entry is sent; an existing
				// own invitation is edited by its id and code, otherwise a new one is created,
				// both with the grid's template id.
				if (InvitationInfo.getInstance().getHasMyOwnIn()) {
					cA.EditUpyunInvtion(InvitationInfo.getInstance()
							.getMyOwnInvitation().getQj_id(),
							info.getGroom(), info
									.getBride(), info.getWd_begintime(),
							info.getQj_place(),
							upyun_path.get(0), info
									.getTemplate_id(), "123",
							info.getAddress(), info
									.getGroupid(), InvitationInfo.getInstance()
									.getMyOwnInvitation().getQj_code(),
									info.getMusic_path(),info.getMusic_id(),info.getMusic_name(),UserInfo.getInstance().GetLocalCity());
				} else {
					cA.CreateUpyunInvition(info.getGroom(),
							info.getBride(), info.getWd_begintime(),
							info.getQj_place(),
							 upyun_path.get(0), info
							.getTemplate_id(), "123",
							info.getAddress(),info.getMusic_path(),info.getMusic_id(),info.getMusic_name(),UserInfo.getInstance().GetLocalCity());
				}
				
				break;
			// Shows a failure toast without stopping the progress dialog.
			case 3:
				CommonUtils.showShortToast(SelectModleActivity.this, "创建请柬失败");
				break;
			// Shows the text carried in msg.obj.
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, msg.obj.toString());
				break;
			case 301:
				stopProgressDialog();
				CommonUtils.showShortToast(SelectModleActivity.this, "网络连接错误");// 上传图片失败
				break;
			default:
				break;
			}

		}
	};
	
	
	/**
	 * 控件状态
	 */
    // 初试化的matrix值  
    private Matrix initMatrix ;  
    // 原图的宽  
    private int oriWidth;  
    // 原图的高  
    private int oriHeight;  

    // 无手势  
    static final int NONE = 0;  
    // 单手势：拖拽  
    static final int DRAG = 1;  
    // 双手势：缩放  
    static final int ZOOM = 2;  
    // 缩放模式  
    private int mode = 0;  


    /**
     * matrix is what gets applied to the photo; savedMatrix is the snapshot from gesture start, so
     * each move rebuilds the transform from it instead of stacking per-event changes.
     */
    private Matrix matrix = new Matrix();  
    private Matrix savedMatrix = new Matrix();  


    PointF start = new PointF();  
    PointF mid = new PointF();  
    float oldDist;  
    float oldRotation = 0;  
    
    
    
    
	/**
	 * Handles one-finger drag and two-finger pinch and rotate on the photo; returning true keeps
	 * later move and up events coming, and the matrix is applied to the image after every event.
	 */
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {  
        ImageView myImageView = (ImageView) v;  

        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        // 单指操作  
        case MotionEvent.ACTION_DOWN:  
            // Starting from the view's current image matrix keeps earlier gestures as the base for
            // this one.
            matrix.set(myImageView.getImageMatrix());  
            savedMatrix.set(matrix);  
            start.set(event.getX(), event.getY());  
            mode = DRAG;  
            break;  
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_POINTER_UP:  
            mode = 0;  
            if (photo_sif_tv.getWidth() < oriWidth) { 
            	// 重置imageView为初试的matrix值  
            	myImageView.setImageMatrix(initMatrix);  
            }
            break;  
        // 多点操作  
        case MotionEvent.ACTION_POINTER_DOWN:  
            oldDist = spacing(event);  
            oldRotation = rotation(event);  
            // Second fingers under 10 pixels apart are ignored, so the later division by oldDist
            // never uses a tiny distance; mode then stays DRAG.
            if (oldDist > 10f) {  
                savedMatrix.set(matrix);  
                midPoint(mid, event);  
                mode = ZOOM;  
            }  
            break;  
        case MotionEvent.ACTION_MOVE:  
            // 单手势：移动  
            if (mode == DRAG) {  
                // Translation is the total offset from the press point, e.g. down at (100,100) and
                // moved to (130,90) posts (30,-10) onto the saved matrix.
                matrix.set(savedMatrix);  
                float dx = event.getX() - start.x;  
                float dy = event.getY() - start.y;  
                // 移动imageView  
                matrix.postTranslate(dx, dy);  
            }  
            // 双手势：缩放/旋转  
            else if (mode == ZOOM) {
                float newDist = spacing(event);  
                if (newDist > 10f) {  
                    matrix.set(savedMatrix);  
                    // 缩放比例  
                    float scale = (newDist / oldDist);  
                    // Scale is the spread ratio, e.g. 100 to 150 pixels gives 1.5; scaling and
                    // rotation both pivot on half of pivot plus half the view size.
                    mid.set(photo_sif_tv.getPivotX()+myImageView.getWidth()/2, photo_sif_tv.getPivotY()+myImageView.getHeight()/2);
                    matrix.postScale(scale, scale, mid.x/2, mid.y/2);  
                    // Rotation is the change in the fingers' angle since the second finger went
                    // down.
                    float rotation = rotation(event) - oldRotation;  // 缩放时根据移动距离计算旋转角度  
                    matrix.postRotate(rotation, mid.x/2, mid.y/2);  
                }  
            }  
            break;  

        } 
            myImageView.setImageMatrix(matrix);  
      
        return true;  
    }  


    /**
     * Angle in degrees of the line between the first two pointers, from -180 to 180 as atan2
     * returns.
     */
    private float rotation(MotionEvent event) {  
        double deltaX = (event.getX(0) - event.getX(1));  
        double deltaY = (event.getY(0) - event.getY(1));  
        double radius = Math.atan2(deltaY, deltaX);  
        return (float) Math.toDegrees(radius);  
    }  


    /**
     * Straight-line distance between the first two pointers, e.g. 30 apart in x and 40 in y gives
     * 50.
     */
    private float spacing(MotionEvent event) {  
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return FloatMath.sqrt(x * x + y * y);  
    }  
  
    /**
     * Writes the midpoint of the first two pointers into the given point instead of allocating
     * one.
     */
    private void midPoint(PointF point, MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }  
}
