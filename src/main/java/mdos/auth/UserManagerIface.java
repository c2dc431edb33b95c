/*
 * Declares user account operations: login, connect, update, create, destroy and logout. Each
 * operation except logout is keyed by a service id, and overloads add header maps, credential
 * maps, a service name or a data string. All operations except logout return a Long, whose meaning
 * is left to implementations.
 */
package mdos.auth;

import java.util.Map;

public interface UserManagerIface {

	public Long login(String svcid, Map<String, String> hdrs);

	public Long login(String svcid, Map<String, String> hdrs, String data);

	public Long connect(String svcid, Map<String, String> hdrs);

	public Long connect(String svcid, Map<String, String> hdrs, String service);

	public Long connect(String svcid, Map<String, String> hdrs, String service, Map<String, String> creds);

	public Long connect(String svcid, Map<String, String> hdrs, String service, Map<String, String> creds, String data);

	public Long update(String svcid, Map<String, String> hdrs);

	public Long update(String svcid, Map<String, String> hdrs, String data);

	public Long update(String svcid, Map<String, String> hdrs, Map<String, String> creds); 

	public Long update(String svcid, Map<String, String> hdrs, Map<String, String> creds, String data); 

	public Long destroy(String svcid);
	public Long create(String svcid, Map<String, String> creds);
	
	public Long destroy(String svcid, String data);
	public Long create(String svcid, Map<String, String> creds, String data);

	public Long destroy(String svcid, Map<String, String> hdrs);
	public Long destroy(String svcid, Map<String, String> hdrs, String data);

	/**
	 * Unlike every other operation here, this one takes no service id.
	 */
	public void logout();

}
