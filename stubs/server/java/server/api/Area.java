package server.api;

import server.http.Router;

/** One area of the API (accounts, onboarding, payment...); it registers its own paths. */
public interface Area {
    void register(Router router);
}
