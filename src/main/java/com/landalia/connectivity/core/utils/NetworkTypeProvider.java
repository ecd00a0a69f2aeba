package com.landalia.connectivity.core.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * {@link NetworkTypeProvider} enable the access to the device NetworkType information.
 * The network state is accessed through calls to the {@code ConnectivityManager} class.
 *
 */
class NetworkTypeProvider
{
	private final ConnectivityManager connectivityManager;

	/**
	 * Default constructor.
	 *
	 * @param context a context client, not {@code null}
	 */
	NetworkTypeProvider(Context context)
	{
		// Fetched once and reused for every query.
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Retrieve main {@link NetworkType} information from underlying Android manager.
	 * Android M and later use a different API than older versions; any error yields {@link NetworkType#NONE}.
	 *
	 * @return the {@link NetworkType}
	 */
	NetworkType getNetworkType()
	{
		// Any exception, including a missing connectivity service, is mapped to NONE rather than
		// thrown to the caller.
		try
		{
			// getActiveNetwork and NetworkCapabilities exist only from API 23, hence the split.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				return getNetworkTypeForMarshmallow(connectivityManager);
			}
			return getNetworkTypeInForPreMarshmallow(connectivityManager);
		}
		catch (Exception error)
		{
			return NetworkType.NONE;
		}
	}

	/**
	 * Retrieves network state for Android pre-Marshmallow versions.
	 *
	 * @param connectivityManager the connectivity manager
	 * @return network type
	 */
	@SuppressWarnings("deprecation")
	private NetworkType getNetworkTypeInForPreMarshmallow(ConnectivityManager connectivityManager)
	{
		// The legacy path only checks the active network's type, not whether it has validated
		// internet access.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null)
		{
			return NetworkType.NONE;
		}

		switch (networkInfo.getType())
		{
		// Only mobile and Wi-Fi are told apart; ethernet, Bluetooth, VPN and the rest all map to
		// OTHER.
		case ConnectivityManager.TYPE_MOBILE:
			return NetworkType.CELLULAR;
		case ConnectivityManager.TYPE_WIFI:
			return NetworkType.WIFI;
		default:
			return NetworkType.OTHER;
		}
	}

	/**
	 * Retrieves network state for Android Marshmallow and later versions.
	 *
	 * @param connectivityManager the connectivity manager
	 * @return network type
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private NetworkType getNetworkTypeForMarshmallow(ConnectivityManager connectivityManager)
	{
		Network network = connectivityManager.getActiveNetwork();

		if (network == null)
		{
			return NetworkType.NONE;
		}

		NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

		// A network counts only if it claims internet and the system has validated it; a captive
		// portal or no-internet Wi-Fi therefore reads as NONE.
		if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
				!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
		{
			return NetworkType.NONE;
		}

		return retrieveNetworkTransportFrom(networkCapabilities);
	}


	/**
	 * Retrieve Network transport information through {@link NetworkCapabilities}
	 *
	 * @param networkCapabilities a non null {@link NetworkCapabilities}
	 * @return Network type related to the informed transport
	 */
	private NetworkType retrieveNetworkTransportFrom(NetworkCapabilities networkCapabilities)
	{
		// Cellular is checked before Wi-Fi, so a network with both transports reports CELLULAR.
		if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
		{
			return NetworkType.CELLULAR;
		}
		if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
		{
			return NetworkType.WIFI;
		}
		return NetworkType.OTHER;
	}
}
