/*
 * Shows contacts grouped under labelled sections in a list and returns the tapped contact's id to
 * the host activity as its result. onCreateView builds the sectioned adapter, which makes one
 * TextView header per label. onActivityCreated then adds one ContactAdapter section per
 * BranchContact and attaches the click handler, and setData can later swap in a new list. The
 * adapter field is only assigned in onCreateView, so setData works only after the view exists.
 */
package jp.co.velbemex.android.stampfriends.au.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.adapter.ContactAdapter;
import jp.co.velbemex.android.stampfriends.au.adapter.SectionedAdapter;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.util.ContactOrder.BranchContact;
import jp.co.velbemex.android.stampfriends.au.util.UnbindUtil;

public class ContactFagment extends Fragment {
	private static final String TAG = "LOG_CONTACTFAGMENT";
	private ListView mListview;
	/**
	 * Starts empty, so the no-argument constructor gives a list with no sections.
	 */
	private ArrayList<BranchContact> mBranchContact = new ArrayList<BranchContact>();
	private SectionedAdapter adapter;
	private AlertDialog alert;

	public ContactFagment() {
	}

	public ContactFagment(ArrayList<BranchContact> pBranchContact) {
		this.mBranchContact = pBranchContact;
		// The retained instance survives re-creation of the host and keeps mBranchContact. The
		// next onCreateView builds a fresh adapter, and onActivityCreated refills it from this
		// list.
		setRetainInstance(true);
	}

	public void setData(ArrayList<BranchContact> pBranchContact) {
		Log.d(TAG, pBranchContact.hashCode() + " onResume: "
				+ pBranchContact.size());
		// Compares references, not contents: passing the same list object again, even after
		// changing its contents, rebuilds nothing. A new empty list clears every section.
		if (pBranchContact != mBranchContact) {
			Log.d(TAG, "onResume--> mTemp != mBranchContact");
			this.mBranchContact = pBranchContact;
			adapter.clear();
			for (int i = 0; i < mBranchContact.size(); i++) {
				ContactAdapter contAdapter = new ContactAdapter(getActivity(),
						mBranchContact.get(i).getContact());
				adapter.addSection(mBranchContact.get(i).getLabel(),
						contAdapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.contact_fragment, container,
				false);
		mListview = (ListView) mRootView.findViewById(R.id.listview_contact);
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				TextView result = (TextView) convertView;

				// A recycled header view is reused as it is; a new header layout is inflated only
				// when convertView is null.
				if (convertView == null) {
					result = (TextView) getActivity().getLayoutInflater()
							.inflate(R.layout.listview_header, null);
				}

				result.setText(caption);

				return (result);
			}
		};
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for (int i = 0; i < mBranchContact.size(); i++) {
			ContactAdapter contAdapter = new ContactAdapter(getActivity(),
					mBranchContact.get(i).getContact());
			adapter.addSection(mBranchContact.get(i).getLabel(), contAdapter);
		}
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> pAdapter, View pView,
					int position, long id) {
				// The tapped item is cast to Contact, and its id is sent back under the extra key
				// "id" with RESULT_OK before the host activity finishes.
				Contact contact = (Contact) pAdapter
						.getItemAtPosition(position);
				Intent inBack = new Intent();
				inBack.putExtra("id", contact.getId());
				getActivity().setResult(Activity.RESULT_OK, inBack);
				getActivity().finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog that is still open before the fragment goes away, then drops the
		// reference.
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
		super.onDestroy();
	}

	public void unbindReferences(Activity activity, int viewID) {
		UnbindUtil.unbindReferences(activity, viewID);
	}
}
