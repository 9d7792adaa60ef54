package com.prisario.privacy;

/**
 * Gives the consent panel its look and text source, and hears that the policy was accepted.
 */
public interface PrivacyPolicyListener {

	PrivacyPolicyParams getConfig();

	void onAccepted();
}
