/*
 * Holds one ION connection profile: URLs, tenant, client credentials, scopes and the checked,
 * selected and deleteSelection flags. IONLogin reads authHostUrl, clientId, redirectUrl, tenantId,
 * clientSecret, the token, authorization and revoke URLs, authorizedAppVersion and scopes to
 * configure AuthenticationManager. It also joins ionHostUrl with tenantId to build the user-detail
 * URL. IONSettingsDataStorage saves instances as Gson JSON and reads them back.
 */
package com.branerix.android.eam.common.ION;

import java.io.Serializable;

import org.json.JSONArray;

public class IONSettingsModel implements Serializable {

	/**
	 * Fixed version for Java serialization; if fields change while this value stays the same,
	 * previously serialized objects may no longer read back correctly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Passed as the authorization host when AuthenticationManager is configured, both on login and
	 * on refresh.
	 */
	private String authHostUrl;
	/**
	 * Joined as ionHostUrl/tenantId/Mingle/SocialService.Svc/User/Detail for the user-detail
	 * request.
	 */
	private String ionHostUrl;
	private String tenantId;
	private String clientId;
	private String redirectUrl;
	private String profileName;
	private boolean checked;

	/**
	 * Passed to configureAuthenticationManager together with clientId, and held here as a plain
	 * string.
	 */
	private String clientSecret;
	private String environmentVar;

	private boolean selected;

	private String token; // Token Url
	private String authorization; // Authorization Url
	private String revoke; // Revoke Url
	/**
	 * Passed to configureAuthenticationManager on both login and refresh.
	 */
	private String authorizedAppVersion;
    /**
     * IONLogin uses these only when non-null and non-empty, converting each element with
     * optString.
     */
    private JSONArray scopes; // JSONArray of scopes
    /**
     * Starts false for newly constructed instances.
     */
    private boolean deleteSelection = false;

    public boolean isDeleteSelection() {
        return deleteSelection;
    }

    public void setDeleteSelection(boolean deleteSelection) {
        this.deleteSelection = deleteSelection;
    }

    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getRevoke() {
		return revoke;
	}

	public void setRevoke(String revoke) {
		this.revoke = revoke;
	}

	public String getAuthHostUrl() {
		return authHostUrl;
	}

	public void setAuthHostUrl(String authHostUrl) {
		this.authHostUrl = authHostUrl;
	}

	public String getIonHostUrl() {
		return ionHostUrl;
	}

	public void setIonHostUrl(String ionHostUrl) {
		this.ionHostUrl = ionHostUrl;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getEnvironmentVar() {
		return environmentVar;
	}

	public void setEnvironmentVar(String environmentVar) {
		this.environmentVar = environmentVar;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getAuthorizedAppVersion() {
		return authorizedAppVersion;
	}

	public void setAuthorizedAppVersion(String authorizedAppVersion) {
		this.authorizedAppVersion = authorizedAppVersion;
	}

    public JSONArray getScopes() {
        return scopes;
    }
    public void setScopes(JSONArray scopes) {
        this.scopes = scopes;
    }
}
