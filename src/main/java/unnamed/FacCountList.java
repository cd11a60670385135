package unnamed;

import java.util.ArrayList;

/**
 * Token counts per server, one FacEntry each.
 */
public final class FacCountList extends ArrayList<FacEntry> {
}
