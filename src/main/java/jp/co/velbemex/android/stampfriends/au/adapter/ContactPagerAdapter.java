/*
 * Pages contact groups, one ContactFagment per group position, cached by index in mapFragment.
 * getItem reuses a cached fragment but always pushes the current group's contacts into it. setData
 * swaps the group list, drops the cached fragments and notifies the pager. Because getItemPosition
 * returns POSITION_NONE, the ViewPager recreates every page after a notify, so all pages pick up
 * the new data.
 */
package jp.co.velbemex.android.stampfriends.au.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velbemex.android.stampfriends.au.fragment.ContactFagment;
import jp.co.velbemex.android.stampfriends.au.util.ContactOrder;

public class ContactPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<ContactOrder.GroupContact> mGroupContact;
	private HashMap<Integer, ContactFagment> mapFragment = new HashMap<Integer, ContactFagment>();
	private FragmentManager fm;

	public ContactPagerAdapter(FragmentManager fm, ArrayList<ContactOrder.GroupContact> pGroupContact) {
		super(fm);
		this.fm = fm;
		mGroupContact = pGroupContact;
	}
	
	public void setData(ArrayList<ContactOrder.GroupContact> pGroupContact) {
        // This is a reference comparison. Passing the same list object again, even after changing
        // its contents, does nothing.
        if(pGroupContact != mGroupContact) {
            mGroupContact = pGroupContact;
            clearFragments();
            notifyDataSetChanged();
        }
	}
	
	public void clearFragments() {
	    for (int i = 0; i < mapFragment.size();i++) {
	        fm.beginTransaction().remove(mapFragment.get(i));
	    }
	    mapFragment.clear();
	}
	
	public HashMap<Integer, ContactFagment> getFragments() {
	    return mapFragment;
	}
	
	@Override
	public Fragment getItem(int idx){
		if (!mapFragment.containsKey(idx)) {
			mapFragment.put(idx, new ContactFagment(mGroupContact.get(idx).getBaseBranchContact()));
		}
		// Data is reapplied on every call, including for cached fragments, so a reused fragment
		// never shows a stale group.
		mapFragment.get(idx).setData(mGroupContact.get(idx).getBaseBranchContact());
		return mapFragment.get(idx);
	}
    @Override  
    public int getItemPosition(Object object) {  
        // Returning POSITION_NONE marks every existing page as changed, which forces recreation on
        // notifyDataSetChanged.
        return POSITION_NONE;  
    } 
	public int getCount() { 
		// The page count equals the number of groups, and each page title is that group's label.
		return mGroupContact.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return 	mGroupContact.get(position).getLabel();
	}
}
