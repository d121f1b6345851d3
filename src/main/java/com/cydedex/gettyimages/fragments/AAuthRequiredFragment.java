/*
 * Base fragment for screens that need a signed-in user. It gives presenters its host activity as
 * their context, and it shows the sign-in dialog when a token-expired event names this fragment as
 * the requester.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.gettyimages.AlertDialogUtility;
import com.cydedex.gettyimages.interfaces.GettyView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Abstract class for any Fragment that relies on a user sign in
 */
public abstract class AAuthRequiredFragment extends Fragment implements GettyView{

	@Override
	public Context getContextForPresenter() {
		return getActivity();
	}
	
	@Subscribe
	public void onTokenExpiredEvent(TokenExpiredEvent event){
		if(event.getRequester() == this){
			showLoginActivity();
		}
	}

	@Override
	public void showLoginActivity() {
		AlertDialogUtility.showSignInDialog(getActivity());
	}

}
