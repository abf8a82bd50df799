package finishline.project;

/**
 * Hosts the Stores tab's screens, the map and the list, the same way the Shop tab's group does.
 */
public class LocationActivityGroup extends CatalogActivityGroup {
}
