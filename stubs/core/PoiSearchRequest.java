// Stand-in for the search SDK's POI-by-id request.
package core;

import java.util.List;

public class PoiSearchRequest {
    public List ids;

    public void setIds(List ids) {
        this.ids = ids;
    }

    public List getIds() {
        return ids;
    }
}
