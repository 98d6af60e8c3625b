package pl.edu.sybeto.synat.common.ui.tiles;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.tiles.TilesApplicationContext;
import org.apache.tiles.context.ChainedTilesRequestContextFactory;
import org.apache.tiles.context.TilesRequestContextFactory;
import org.apache.tiles.factory.BasicTilesContainerFactory;
import org.apache.tiles.factory.TilesContainerFactoryException;
import org.apache.tiles.freemarker.context.FreeMarkerTilesRequestContextFactory;

/**
 * Stand-in for the maker's platform class, written from its callers: the base of the application's Tiles
 * container factory. It reads the definitions from /WEB-INF/tiles-defs.xml and adds the FreeMarker request
 * context, which the Tiles directives inside FreeMarker templates need.
 */
public class SynatTilesContainerFactory extends BasicTilesContainerFactory {

    private static final String DEFINITIONS_FILE = "/WEB-INF/tiles-defs.xml";

    @Override
    protected List<URL> getSourceURLs(TilesApplicationContext applicationContext,
            TilesRequestContextFactory contextFactory) {
        try {
            return Collections.singletonList(applicationContext.getResource(DEFINITIONS_FILE));
        } catch (IOException e) {
            throw new TilesContainerFactoryException("Cannot get URL: " + DEFINITIONS_FILE, e);
        }
    }

    @Override
    protected List<TilesRequestContextFactory> getTilesRequestContextFactoriesToBeChained(
            ChainedTilesRequestContextFactory parent) {
        List<TilesRequestContextFactory> factories = super.getTilesRequestContextFactoriesToBeChained(parent);
        registerRequestContextFactory(FreeMarkerTilesRequestContextFactory.class.getName(), factories, parent);
        return factories;
    }
}
