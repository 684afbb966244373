/*
 * Checks once, when the class loads, whether the Vungle mediation classes exist, and if they do,
 * attaches a Vungle extras bundle to an AdRequest.Builder. The static block sets two flags. Each
 * method returns the same builder whether or not it adds anything, so callers can chain both calls
 * without checking the flags.
 */
package com.synovan;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

/**
 * Adds Vungle network extras to ad requests, but only when the Vungle
 * mediation classes are present at runtime.
 */
public class VungleExtrasHelper
{
	static final boolean hasVungleAdapter;
	static final boolean hasVungleInterstitialAdapter;
	
	/**
	 * Both flags start true. If the extras builder class is missing, both are cleared, because
	 * both methods need it. After that, each adapter class is looked up only while its own flag is
	 * still set. For example, if the builder and banner adapter are present but the interstitial
	 * adapter is absent, the result is hasVungleAdapter true and hasVungleInterstitialAdapter
	 * false.
	 */
	static
	{
		boolean isVungleAvailable = true;
		boolean isVungleInterstitialAvailable = true;
		
		try
		{
			Class.forName("com.vungle.mediation.VungleExtrasBuilder");
		}
		catch (ClassNotFoundException e)
		{
			isVungleAvailable = false;
			isVungleInterstitialAvailable = false;
		}
		
		if (isVungleAvailable)
		{
			try
			{
				Class.forName("com.vungle.mediation.VungleAdapter");
			}
			catch (ClassNotFoundException e)
			{
				isVungleAvailable = false;
			}
		}
		
		if (isVungleInterstitialAvailable)
		{
			try
			{
				Class.forName("com.vungle.mediation.VungleInterstitialAdapter");
			}
			catch (ClassNotFoundException e)
			{
				isVungleInterstitialAvailable = false;
			}
		}
		
		hasVungleAdapter = isVungleAvailable;
		hasVungleInterstitialAdapter = isVungleInterstitialAvailable;
	}
	
	public static AdRequest.Builder addVungleAdapterExtras(AdRequest.Builder builder)
	{
		if (hasVungleAdapter)
		{
			String[] supportedPlacements = new String[] 
			{
				"commercead"
			};
			
			// Both methods use the same one-placement list. The bundle is keyed by the adapter
			// class, so the mediation layer hands it only to that adapter.
			Bundle extras = new VungleExtrasBuilder(supportedPlacements).build();
			builder.addNetworkExtrasBundle(VungleAdapter.class, extras);
		}
		
		return builder;
	}
	
	public static AdRequest.Builder addVungleInterstitialExtras(AdRequest.Builder builder)
	{
		if (hasVungleInterstitialAdapter)
		{
			String[] supportedPlacements = new String[] 
			{
				"commercead"
			};
			
			Bundle extras = new VungleExtrasBuilder(supportedPlacements).build();
			builder.addNetworkExtrasBundle(VungleInterstitialAdapter.class, extras);
		}
		
		return builder;
	}
}
