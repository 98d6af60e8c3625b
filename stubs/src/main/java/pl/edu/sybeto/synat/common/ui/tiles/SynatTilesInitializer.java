package pl.edu.sybeto.synat.common.ui.tiles;

import org.apache.tiles.startup.BasicTilesInitializer;

/**
 * Stand-in for the maker's platform class, written from its callers: the base of the application's Tiles
 * initializer, which supplies its own container factory.
 */
public class SynatTilesInitializer extends BasicTilesInitializer {
}
