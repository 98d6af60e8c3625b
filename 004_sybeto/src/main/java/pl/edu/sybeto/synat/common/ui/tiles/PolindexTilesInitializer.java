package pl.edu.sybeto.synat.common.ui.tiles;

import java.util.Map;

import org.apache.tiles.TilesApplicationContext;
import org.apache.tiles.TilesContainer;
import org.apache.tiles.context.TilesRequestContextFactory;
import org.apache.tiles.evaluator.AttributeEvaluatorFactory;
import org.apache.tiles.factory.AbstractTilesContainerFactory;
import org.apache.tiles.freemarker.renderer.FreeMarkerAttributeRenderer;
import org.apache.tiles.renderer.impl.BasicRendererFactory;

/**
 * Tiles initializer that adds a FreeMarker attribute renderer, registered under "freemarker", to
 * the renderers of the parent factory.
 */
public class PolindexTilesInitializer extends SynatTilesInitializer {

  /**
   * String used to register Freemarker renderer in Tiles.
   */
  protected static final String FREEMARKER_RENDERER_NAME = "freemarker";

  /**
   * Map of configured properties of FTL templates engine.
   */
  private Map<String, String> freemarkerProperties = null;
  
  /**
   * {@inheritDoc}
   * 
   * Returns a container factory that also registers a Freemarker renderer.
   */
  @Override
  protected AbstractTilesContainerFactory createContainerFactory(TilesApplicationContext context) {
    // An inner-class factory, so that it can reach this initializer's freemarkerProperties.
    return new PolindexTilesContainerFactory();
  }

  /**
   * Builds a freemarker tile renderer.
   * 
   * @param applicationContext
   *          Tiles application context
   * @param contextFactory
   *          Tiles request context factory
   * @param attributeEvaluatorFactory
   *          attribute evaluator factory
   * @return complete renderer ready to use
   */
  private FreeMarkerAttributeRenderer createFreemarkerAttributeRenderer(TilesApplicationContext applicationContext, TilesRequestContextFactory contextFactory,
      AttributeEvaluatorFactory attributeEvaluatorFactory) {

    // create renderer
    FreeMarkerAttributeRenderer result = new FreeMarkerAttributeRenderer();
    // Context, evaluator factory and request context factory must all be set before commit.
    result.setApplicationContext(applicationContext);
    result.setAttributeEvaluatorFactory(attributeEvaluatorFactory);
    result.setRequestContextFactory(contextFactory);

    // configure default properties
    setDefaultFreemarkerParams(result);

    // configure externally configured properties
    setConfiguredFreemarkerParams(result);

    // initialize renderer's parameters base on configured values
    result.commit();

    return result;

  }

  /**
   * Configures default renderer's parameter values.
   * 
   * @param result
   *          renderer to be configured
   */
  private void setDefaultFreemarkerParams(FreeMarkerAttributeRenderer result) {
    // default values
    result.setParameter("TemplatePath", "/");
    // NoCache together with a template_update_delay of 0 makes templates be re-read on use. Both
    // can be overridden through freemarkerProperties.
    result.setParameter("NoCache", "true");
    result.setParameter("ContentType", "text/html");
    result.setParameter("template_update_delay", "0"); // no caching
    result.setParameter("default_encoding", "UTF-8");
    // Prints numbers with no grouping and up to ten fraction digits: 12345.5 prints as "12345.5",
    // not "12,345.5".
    result.setParameter("number_format", "0.##########");

  }

  /**
   * Overrides renderer's parameter values with the configured freemarker properties, if any.
   * 
   * @param result
   *          renderer to be configured
   */
  private void setConfiguredFreemarkerParams(FreeMarkerAttributeRenderer result) {
    // Null when the setter was never called, and then only the defaults apply. Because these run
    // after the defaults, a configured key replaces the default with the same name.
    if (freemarkerProperties != null) {
      for (Map.Entry<String, String> param : freemarkerProperties.entrySet()) {
        result.setParameter(param.getKey(), param.getValue());
      }
    }
  }

  /**
   * Container factory used by Polindex. Registers a freemarker template renderer.
   */
  class PolindexTilesContainerFactory extends SynatTilesContainerFactory {
    @Override
    protected void registerAttributeRenderers(BasicRendererFactory rendererFactory, TilesApplicationContext applicationContext,
        TilesRequestContextFactory contextFactory, TilesContainer container, AttributeEvaluatorFactory attributeEvaluatorFactory) {
      // The parent renderers are registered first. A parent renderer already named "freemarker"
      // would be replaced below.
      super.registerAttributeRenderers(rendererFactory, applicationContext, contextFactory, container, attributeEvaluatorFactory);

      FreeMarkerAttributeRenderer freemarkerRenderer = createFreemarkerAttributeRenderer(applicationContext, contextFactory, attributeEvaluatorFactory);

      rendererFactory.registerRenderer(FREEMARKER_RENDERER_NAME, freemarkerRenderer);
    }
  }

  /**
   * Configures freemarker properties.
   * 
   * @param freemarkerProperties
   *          map of properties values
   */
  public void setFreemarkerProperties(Map<String, String> freemarkerProperties) {
    // The map is kept by reference. It is read only when the container's renderers are registered,
    // so it must be set before that point.
    this.freemarkerProperties = freemarkerProperties;
  }
}
