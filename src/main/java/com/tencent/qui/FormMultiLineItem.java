/*
 * Builds a form row from a square header image on the left and a column of single-line text views
 * to its right, with the line count taken from the line_num attribute (at least 2). The
 * constructor reads the attributes and then creates every child view once. Later, onMeasure
 * adjusts top and bottom margins before the normal RelativeLayout measurement runs. The first line
 * uses the prime text size, and each following line uses the sub-prime size and sits below the
 * previous one. Two-line forms and longer forms take their height, image size and spacing from
 * different dimension resources.
 */
package com.tencent.qui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 表单带图片的多行文本
 * 分为双行和多行
 * {@link #lineNum}=2 双行文本
 * {@link #lineNum}>2 多行文本
 * 第一份文本参照双行文本
 * 之后的参照多行文本
 */
public class FormMultiLineItem extends RelativeLayout {

	/**总行数*/
    private int lineNum = 0;

    /**行间距*/
    private int lastLineMargin = 0;

    /**表单高度（总）*/
    private int itemHeight = 0 ;

    /**行对象*/
    private MultiImageTextView[] lineViews;

    /**表头图片*/
    private ImageView headerView;

	/**
	 * Used when inflating from XML; passes default style 0 to the full constructor.
	 */
	public FormMultiLineItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public FormMultiLineItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read first, because setupViews sizes every layout value from lineNum.
        readAttributes(attrs);
        setupViews();
    }

    /**
     * 设置图片
     * @param resid
     */
    public void setHedaerView(int resid){
        // Replaces the default success icon that setupViews assigns.
        if(headerView!=null){
            headerView.setImageResource(resid);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.MultiLineItem);
        // Defaults to 2 lines when the attribute is absent.
        lineNum = ta.getInt(R.styleable.MultiLineItem_line_num, 2);
        ta.recycle();
    }

    /**
     * 设置行间距,背景等等
     */
    private void setupViews() {
        // Fewer than two lines is rejected at construction, so later code can rely on lineViews
        // holding at least two entries and on lineNum - 1 being at least 1.
        if (lineNum < 2) {
            throw new RuntimeException("mLineNum < 2, recommend to use FormSimpleItem");
        }
		// 参数初始化
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.common_form_margin_left);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.common_form_margin_right);

        int primeTextSize = getResources().getDimensionPixelSize(R.dimen.common_form_prime_textsize);
        int subPrimeTextSize = getResources().getDimensionPixelSize(R.dimen.common_form_subprime_textsize);
        int headerimageWidth = 0;
        int margintop = 0;
        int marginLastLine = getResources().getDimensionPixelSize(R.dimen.common_form_multi_line_margin_last_line);

        //初始化各行参数
        if(lineNum==2){
            // Exactly two lines use the double-line height, image size and gap; any larger count
            // uses the multi-line set.
            this.itemHeight = getResources().getDimensionPixelSize(R.dimen.common_form_double_line_height);
            headerimageWidth = getResources().getDimensionPixelSize(R.dimen.common_form_double_line_image_weight);
            margintop = getResources().getDimensionPixelSize(R.dimen.common_form_double_line_margin_between_line);
        }else {
            this.itemHeight = getResources().getDimensionPixelSize(R.dimen.common_form_multi_line_height);
            headerimageWidth = getResources().getDimensionPixelSize(R.dimen.common_form_multi_line_image_weight);
            margintop = getResources().getDimensionPixelSize(R.dimen.common_form_multi_line_margin_top_line);
        }
        // Kept for onMeasure, which uses it to estimate the total gap between lines.
        this.lastLineMargin = marginLastLine;

		// ListItem外观
		setBackgroundResource(R.drawable.common_list_item_background);
		// itemHeight is only a minimum, so taller text can still grow the row; onMeasure centers
		// the text against this value.
		setMinimumHeight(itemHeight);
		setPadding(paddingLeft, 0, paddingRight, 0);

        //设置表头
        this.headerView = new ImageView(getContext());
        headerView.setId(R.id.form_image_header);
        headerView.setFocusable(false);
        headerView.setClickable(false);
        LayoutParams headerParams = new LayoutParams(headerimageWidth ,headerimageWidth);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        headerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        headerView.setImageResource(R.drawable.common_icon_toast_success);
        addView(headerView,headerParams);

		//设置表行
        this.lineViews = new MultiImageTextView[lineNum];
        //第一行初始化
        lineViews[0] = new MultiImageTextView(this.getContext());
		// The second line uses this id in its BELOW rule.
		lineViews[0].setId(R.id.form_first_line);
		lineViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, primeTextSize);
		lineViews[0].setSingleLine(true);
		lineViews[0].setDuplicateParentStateEnabled(true);
        lineViews[0].setEllipsize(TextUtils.TruncateAt.END);
        lineViews[0].setText("列表标题列表标题列表标题");

        LayoutParams lineparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lineparams.addRule(RelativeLayout.RIGHT_OF,R.id.form_image_header);
        // The gap between the first and second lines comes from the first line's own bottom
        // margin.
        lineparams.bottomMargin = margintop;
        lineparams.leftMargin = paddingLeft;
		addView(lineViews[0], lineparams);

        //多行
		for (int index = 1; index < lineNum; index++) {
            lineViews[index] = new MultiImageTextView(this.getContext());
            // Lines after the first get ids equal to their index, 1 to lineNum - 1, so the next
            // line's BELOW rule can find the previous line by id.
            lineViews[index].setId(index);
            lineViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, subPrimeTextSize);
            lineViews[index].setSingleLine(true);
            lineViews[index].setDuplicateParentStateEnabled(true);
            lineViews[index].setEllipsize(TextUtils.TruncateAt.END);
            lineViews[index].setText("次要信息次要信息次要信息");

            lineparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lineparams.leftMargin = paddingLeft;
            lineparams.addRule(RelativeLayout.RIGHT_OF,R.id.form_image_header);
            lineparams.addRule(RelativeLayout.BELOW,lineViews[index - 1].getId());
            // Every middle line gets marginLastLine below it; the last line gets no bottom margin
            // here, and onMeasure may set one.
            if (index != lineNum - 1) {
                lineparams.bottomMargin = marginLastLine;
            }
            addView(lineViews[index], lineparams);
		}
    }

    /**
     * Runs before the parent measurement, so the margin changes it makes take effect in the same
     * pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Sums the measured heights of all lines, measuring each with the parent's own specs;
        // super.onMeasure measures them again for layout.
        for (int index = 0; index < lineNum; index++) {
            lineViews[index].measure(widthMeasureSpec, heightMeasureSpec);
            height += lineViews[index].getMeasuredHeight();
        }
        headerView.measure(widthMeasureSpec, heightMeasureSpec);
        // When the header is taller than the text, the text block is centered vertically within
        // itemHeight by giving the first line a top margin.
        if(headerView.getMeasuredHeight() > height){
            // Adds one lastLineMargin per gap. For example, three lines of 20px and a 4px margin
            // give 60 + 2*4 = 68, and with itemHeight 100 the top margin is (100 - 68) / 2 = 16.
            // Text taller than itemHeight yields a negative margin.
            height +=(lineNum-1)*lastLineMargin;
            int topmargin = (itemHeight - height)/2;
            LayoutParams firstparam = (LayoutParams) lineViews[0].getLayoutParams();
            firstparam.topMargin = topmargin;
            lineViews[0].setLayoutParams(firstparam);
        }else{
            // Otherwise the text sets the row height, so the header and first line get the
            // standard top margin and the last line gets the standard bottom margin.
            int top = getResources().getDimensionPixelSize(R.dimen.common_form_margin_top);
            int bottom = getResources().getDimensionPixelSize(R.dimen.common_form_margin_bottom);
            LayoutParams params = (LayoutParams) headerView.getLayoutParams();
            params.topMargin = top;
            headerView.setLayoutParams(params);
            params = (LayoutParams) lineViews[0].getLayoutParams();
            params.topMargin = top;
            lineViews[0].setLayoutParams(params);
            params = (LayoutParams) lineViews[lineNum -1].getLayoutParams();
            params.bottomMargin = bottom;
            lineViews[lineNum -1].setLayoutParams(params);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
