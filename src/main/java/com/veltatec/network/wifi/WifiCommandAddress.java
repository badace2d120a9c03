package com.veltatec.network.wifi;

public class WifiCommandAddress {
	public final String mIpAddress;
	public final int mPort;
	
	public WifiCommandAddress(String ipAddress, int port) {
		if (ipAddress == null) {
			throw new IllegalArgumentException("ipAddress should not be null!");
		}
		
		mIpAddress = ipAddress;
		mPort = port;
	}
	
	/**
	 * Equal when IP string and port match; hashCode follows the same two fields, so hash-based
	 * collections treat equal addresses as one.
	 */
	@Override
	public boolean equals(Object obj) {
		WifiCommandAddress cam = null;
		if (obj != null && obj instanceof WifiCommandAddress) {
			cam = (WifiCommandAddress)obj;
		}
		
		return cam != null && cam.mIpAddress.equals(mIpAddress) && cam.mPort == mPort; 
	}

	@Override
	public int hashCode() {
		return mIpAddress.hashCode() * 31 + mPort;
	}
}
