/*
 * Shows one page of avatars from the avatar database in an expanding grid. newInstance packs the
 * page index and a flag into the fragment arguments, and onCreate reads them back and opens
 * AvatarDB. onCreateView then inflates the layout, loads that page's avatars into an ImageAdapter
 * and sets an item click listener. onDestroy releases the views, the list and the database
 * reference.
 */
package jp.co.velbemex.android.stampfriends.au.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.adapter.ImageAdapter;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableGridView;

@SuppressWarnings("deprecation")
public class GalleryFragment extends Fragment {
	private FragmentActivity context;
	private int pageIndex;
	private LinearLayout view;
	private AvatarDB db;
	private List<Avatar> list;
	private ExpandableGridView gridView;
	private boolean flag;

	public static GalleryFragment newInstance(int index, boolean flag) {
		GalleryFragment gf = new GalleryFragment();
		Bundle args = new Bundle();
		args.putInt("pageIndex", index);
		args.putBoolean("flag", flag);
		gf.setArguments(args);
		return gf;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// With no arguments the page defaults to 1 and the flag to false. If arguments exist but
		// lack the key, Bundle.getInt returns 0 instead.
		pageIndex = (getArguments() != null ? getArguments().getInt("pageIndex")
				: 1);
		flag = (getArguments() != null ? getArguments().getBoolean("flag")
				: false);
		db = new AvatarDB(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = (LinearLayout) inflater.inflate(R.layout.grid_layout, container,
				false);
		initView();
		setListener();
		return view;
	}

	protected void setListener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
			}
		});
	}

	protected void initView() {
		gridView = (ExpandableGridView) view.findViewById(R.id.grid_view);
		// A null result leaves the grid with no adapter, and setExpanded(true) is applied only
		// when a list was loaded.
		list = db.selectAll(pageIndex);
		if (list != null) {
			gridView.setAdapter(new ImageAdapter(context, list));
			gridView.setExpanded(true);
		}
	}

	/** setting resource null */
	protected void setNullLayout(View pview) {
		if (pview != null) {
			// setBackgroundDrawable is the deprecated call that the class-level @SuppressWarnings
			// covers; passing null removes the background.
			pview.setBackgroundDrawable(null);
			pview.destroyDrawingCache();
		}
	}

	@Override
	public void onDestroy() {
		/** free memory */
		context = null;
		// The null checks let onDestroy run even when a field was never filled, for example when
		// selectAll returned null and the list stayed null.
		if (gridView != null) {
			setNullLayout(gridView);
			gridView = null;
		}
		db = null;
		if (list != null) {
			list.clear();
			list = null;
		}
		if (view != null) {
			setNullLayout(view);
			view = null;
		}
		super.onDestroy();
	}

}
