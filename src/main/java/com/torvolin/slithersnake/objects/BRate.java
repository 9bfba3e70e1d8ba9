/*
 * Sends the player from the game to the app's store listing. It builds a view intent for the
 * package's store page and, when no activity handles that, tries the same page as a web address.
 */
package com.torvolin.slithersnake.objects;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvolin.slithersnake.graphics.BView;

public class BRate {
	
	/**
	 * Opens this app's page in the store app, or its web address when no store app takes it.
	 */
	public static void rateGame( BView view ) {
		
		Context context = view.getContext();
		String id = context.getPackageName();
		
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + id ) );
		// The flags open the store page in a task of its own and keep it out of the activity
		// history.
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
		
		try {
			context.startActivity( intent );
		} catch ( ActivityNotFoundException e ) {
			// If the web intent finds no activity either, nothing is started and the method simply
			// returns.
			try {
				context.startActivity( new Intent( Intent.ACTION_VIEW,
						Uri.parse( "https://play.google.com/store/apps/details?id=" + id ) ) );
			} catch ( ActivityNotFoundException e2 ) {
			}
		}
	}
}
