package org.fenverel.adventistreview.entitlement;

import org.json.JSONObject;

/**
 * The entitlement service's answer for one product: whether the user is entitled to it and, if
 * so, the signed ticket that unlocks its protected content.
 */
public class Entitlement
{
	private final String _productId;
	private final boolean _isEntitlement;
	private final String _signature;
	private final String _signingKeyId;
	private final String _accessTicket;

	public Entitlement( JSONObject json )
	{
		_productId = json.optString( "productId", null );
		_isEntitlement = json.optBoolean( "isEntitlement", false );
		_signature = json.optString( "signature", null );
		_signingKeyId = json.optString( "signingKeyId", null );
		_accessTicket = json.optString( "accessTicket", null );
	}

	public String getProductId()
	{
		return _productId;
	}

	public boolean isEntitlement()
	{
		return _isEntitlement;
	}

	public String getSignature()
	{
		return _signature;
	}

	public String getSigningKeyId()
	{
		return _signingKeyId;
	}

	public String getAccessTicket()
	{
		return _accessTicket;
	}
}
