// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.transport.Transport): only its type is used (WebService posts through Apache HttpClient itself).
package org.repackage.ksoap2.transport;

/**
 * The base of ksoap2's HTTP transports. The project declares a field of this type and never
 * calls it, so nothing is declared here.
 */
public abstract class Transport {
}
