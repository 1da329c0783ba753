package org.ixsaro.restclient;

/**
 * metody powodujące wykonanie zapytania zwracają wyniki
 */
public interface RestClientCall extends BaseRestClientCall<RestClientCall> {

}
