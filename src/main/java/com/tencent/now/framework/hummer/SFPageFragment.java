/*
 * One page of the face chooser. newInstance stores a from-inclusive, to-exclusive range and a face
 * type in the arguments, and onCreate turns them into a subList of FaceCatalog.getFaces(type).
 * onCreateView shows that list in a GridView whose adapter also handles clicks. The grid has one
 * extra cell after the faces, a delete button, so a click reports either onDelete or onChoose to
 * the listener set through setOnSFChooseListener. That listener is a plain field and is not kept
 * in the arguments.
 */
package com.tencent.now.framework.hummer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.afwrapper.R;
import com.tencent.component.core.log.Logger2;
import com.tencent.misc.utils.ScreenUtils;

import java.io.Serializable;
import java.util.List;

public class SFPageFragment extends Fragment implements Serializable {

  private static final long serialVersionUID = 7887894539747578001L;
  private static final String TAG = "SFPageFrament";

  private int mFrom = 0;
  private int mTo = 0;
  private int mType = 0;
  private List<FaceCatalog.Face> mFaces;
  private GridView mGridView;

  private FaceChooserFragment.FaceChooseListener mChooseListener;

  public void setOnSFChooseListener(FaceChooserFragment.FaceChooseListener l) {
    mChooseListener = l;
  }

  /**
   * Values go through arguments so they survive the framework recreating the fragment.
   */
  public static SFPageFragment newInstance(int from, int to, int type) {
    SFPageFragment f = new SFPageFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("from", from);
    bundle.putInt("to", to);
    bundle.putInt("type", type);
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger2.verbose(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    // Requires creation through newInstance, because getArguments() is used without a null check.
    Bundle args = getArguments();
    int from = args.getInt("from");
    int to = args.getInt("to");
    int type = args.getInt("type");
    mFrom = from;
    mTo = to;
    mType = type;
    Logger2.info(TAG, "from: " + mFrom + ", to: " + mTo);
    List<FaceCatalog.Face> additionalEmotices = FaceCatalog.getFaces(mType);
    // subList is a view over the catalog list and throws unless 0 <= from <= to <= size. For
    // example, from 40 to 45 gives five faces.
    mFaces = additionalEmotices.subList(from, to);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger2.verbose(TAG, "onCreateView");
    // Inflated with no parent, so the container plays no part in the root's layout params.
    View view = inflater.inflate(R.layout.system_face_page, null);
    if (view != null) {
      mGridView = (GridView) view.findViewById(R.id.faces_list);
      if (mGridView != null) {
        FaceAdapter faceAdapter = new FaceAdapter(getActivity());
        mGridView.setAdapter(faceAdapter);
        mGridView.setOnItemClickListener(faceAdapter);
      }
    }

    return view;
  }

  /**
   * Backs the grid and handles its clicks; index mFaces.size() is the delete cell in getCount,
   * getItem, getView and onItemClick alike.
   */
  private class FaceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    Context context;

    public FaceAdapter(Context context) {
      this.context = context;
    }

    /** 表情之后多出一格删除按钮 */
    @Override
    public int getCount() {
      // Five faces give six cells: indexes 0 to 4 are faces and index 5 is delete.
      return mFaces.size() + 1;
    }

    @Override
    public Object getItem(int position) {
      // The delete cell has no item and returns null.
      return (position != mFaces.size()) ? mFaces.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView faceView;
      // New views are 35dp squares; recycled views are reused, and only their background and image
      // are reset below.
      if (convertView == null) {
        faceView = new ImageView(context);
        int px = ScreenUtils.dpToPx(getContext(), 35f);
        faceView.setLayoutParams(new AbsListView.LayoutParams(px, px));
        faceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      } else {
        faceView = (ImageView) convertView;
      }
      faceView.setBackgroundResource(R.drawable.smiley_item_bg_s);
      if (position == mFaces.size()) {
        faceView.setImageResource(R.drawable.del_btn);
      } else {
        FaceCatalog.Face e = (FaceCatalog.Face) getItem(position);
        faceView.setImageResource(e.iconRes);
      }
      return faceView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The listener is read once into a local, so the null check and the call use the same value.
      FaceChooserFragment.FaceChooseListener l = mChooseListener;
      if (l != null) {
        if (position == mFaces.size()) {
          l.onDelete();
        } else {
          FaceCatalog.Face emotice = (FaceCatalog.Face) getItem(position);
          l.onChoose(emotice);
        }
      }
    }
  }
}
