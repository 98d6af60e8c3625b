/*
 * Spring MVC controller for the admin console. At startup it gathers every AbstractAdminTool bean
 * and drops DevelTool-marked ones unless devel mode is on. It files the rest by bean name into
 * maps for core, download and other tools. The console page shows these groups with configuration
 * values and search counts. /execute starts a tool on a background AdminToolWorker and redirects
 * back. /download runs a tool on the request thread and returns its result file. Messages for the
 * user are prepended to a buffer kept in the HTTP session.
 */
package pl.edu.sybeto.pci.web.admin.controller;

import com.google.common.collect.Maps;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpSession;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.FileSystemResource;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.pci.admin.tools.ShowConf;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.services.search.query.ArticleSearchQuery;
import pl.edu.sybeto.pci.services.search.query.JournalIssueSearchQuery;
import pl.edu.sybeto.pci.services.search.query.JournalSearchQuery;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool.Status;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolWorker;
import pl.edu.sybeto.pci.web.admin.console.api.CoreTool;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;
import pl.edu.sybeto.pci.web.admin.console.api.DownloadTool;

@Controller
public class AdminController implements ApplicationContextAware {

    Logger logger = LoggerFactory.getLogger(AdminController.class);

    private ApplicationContext ctx;

    /**
     * tools holds every enabled tool and is the lookup table for /execute and /download. The other
     * three maps split the same beans for display. Because they are TreeMaps, tools are listed
     * alphabetically by bean name.
     */
    private final Map<String, AbstractAdminTool> tools = new TreeMap<String, AbstractAdminTool>();
    private final Map<String, AbstractAdminTool> coreTools = new TreeMap<String, AbstractAdminTool>();
    private final Map<String, AbstractAdminTool> otherTools = new TreeMap<String, AbstractAdminTool>();
    private final Map<String, AbstractAdminTool> downloadTools = new TreeMap<String, AbstractAdminTool>();
    

    @Autowired
    private ShowConf showConf;
    
    @Autowired
    private SearchService searchService;

    @PostConstruct
    private void init() {
        String[] adminTools = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(
                ctx,
                AbstractAdminTool.class);
        //find admin tools
        for (String beanName : adminTools) {
            AbstractAdminTool bean = (AbstractAdminTool) ctx.getBean(beanName);
            // A DevelTool-marked tool is registered only in devel mode. Unmarked tools are always
            // registered.
            if (showConf.isDevelMode() || !hasAnnotation(bean, DevelTool.class)) {
                tools.put(beanName, bean);
                // A tool marked with both CoreTool and DownloadTool lands only in coreTools.
                if (hasAnnotation(bean, CoreTool.class)) {
                    coreTools.put(beanName, bean);
                } else if (hasAnnotation(bean, DownloadTool.class)){
                	downloadTools.put(beanName, bean);
                } else {
                    otherTools.put(beanName, bean);
                }
            }
        }

    }

    private boolean hasAnnotation(AbstractAdminTool tool, Class<? extends Annotation> annotation) {
        // This only detects annotations kept at runtime, as DevelTool and DownloadTool are. It
        // checks the bean's runtime class.
        return tool.getClass().isAnnotationPresent(annotation);
    }

    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        this.ctx = ac;
    }

    @RequestMapping(value = {"/console", "/", "/admin"}, method = RequestMethod.GET)
    public String showOptionList(Model model) {
        model.addAttribute("otherTools", otherTools);
        model.addAttribute("coreTools", coreTools);
        model.addAttribute("downloadTools", downloadTools);
        Map<String, String> envParams = new TreeMap<String, String>();
        envParams.put("dataBootstrap_dir", showConf.getDataBootstrapDir());
        envParams.put("solrIndexPath", showConf.getSolrIndexPath());
        envParams.put("mongoDbUrl", showConf.getMongoDbUrl());
        envParams.put("pbnRootUrl", showConf.getPbnRootUrl());
        envParams.put("coansysUrl", showConf.getCoansysServer());
        envParams.put("coansysInputTable", showConf.getCoansysInputTable());
        envParams.put("coansysOutputTable", showConf.getCoansysOutputTable());
        model.addAttribute("envParams", envParams);
        // Each console page view runs the four searches in getSearchStats.
        model.addAttribute("searchStats", getSearchStats());
        return "adminConsole";
    }

    @RequestMapping("/execute")
    public String execute(@RequestParam("beanName") String beanName,
            @RequestParam("arg") String arg,
            HttpSession session) {
        if (tools.containsKey(beanName)) {
            AbstractAdminTool tool = tools.get(beanName);
            // Skipping a running tool here avoids creating a thread. The worker still re-checks
            // under the tool's lock.
            if (tool.getStatus().equals(Status.RUNNING)) {
                info(session, "wrzuć luz człeniu! " + beanName + ".status == RUNNING");
            } else {
                // The current request's security context is handed over so the new thread can
                // install it.
                AdminToolWorker thread = new AdminToolWorker(tool, arg, SecurityContextHolder.getContext());
                thread.start();
                info(session, "adminTool " + beanName + " fired with arg '" + arg + "'");
            }
        } else {
            // An unknown bean name is only logged; the user is still redirected to the console.
            logger.error("no such option [" + beanName + "]");
        }
        try {
            // Waits one second before redirecting, so a quick tool may already show its new status
            // on the reloaded page.
            Thread.sleep(1000l);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return "redirect:console";
    }
    
    @RequestMapping(value = "/download", produces = {"text/csv"})
    @ResponseBody
    public FileSystemResource download(@RequestParam("beanName") String beanName,
            @RequestParam("arg") String arg,
            HttpSession session){
    	
    	File result = null;
    	
    	// Unlike /execute, an unknown name here fails the request with an exception.
    	AbstractAdminTool tool = tools.get(beanName);
    	if (tool == null) {
    		throw new AdminToolException("no such option [" + beanName + "]");
    	}
    	if (tool.getStatus().equals(Status.RUNNING)) {
            info(session, "wrzuć luz człeniu! " + beanName + ".status == RUNNING");
        } else {
        	AdminToolWorker worker = new AdminToolWorker(tool, arg, SecurityContextHolder.getContext());
        	// Runs synchronously on this request thread, so the result is ready once the call
        	// returns. The worker clears the result before running and swallows tool errors, so a
        	// failed run leaves result null.
        	worker.execute();
        	result = tool.getResult();
        	info(session, "adminTool " + beanName + " executed with arg '" + arg + "'");
        }
    	
    	// Reached with null when the tool was already RUNNING, when the run failed, or when the
    	// tool set no file.
    	if (result == null){
    		throw new AdminToolException("No results are available!");
    	}
    	
    	return new FileSystemResource(result);
    	
    }

    private Map<String, String> getSearchStats() {
        // LinkedHashMap keeps the order journals, issues, articles, drafts for display. Each query
        // asks for at most one hit, and only its count is used.
        Map<String, String> stats = Maps.newLinkedHashMap();
        stats.put("journals", searchService.search(new JournalSearchQuery().setLimit(1)).getCount() + "");
        stats.put("issues", searchService.search(new JournalIssueSearchQuery().setLimit(1)).getCount() + "");
        stats.put("articles", searchService.search(new ArticleSearchQuery().byDraft(false).setLimit(1)).getCount() + "");
        stats.put("drafts", searchService.search(new ArticleSearchQuery().byDraft(true).setLimit(1)).getCount() + "");
        return stats;
    }

    /**
     * Creates the session buffer on first use. Each message is inserted at the front, so the
     * newest appears first, e.g. "14:03:07.250: adminTool x fired with arg ''".
     */
    private void info(HttpSession session, String msg) {
        DateTime now = new DateTime();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm:ss.SSS");

        StringBuffer buf = (StringBuffer) session.getAttribute("admin_console_msgBuf");
        if (buf == null) {
            buf = new StringBuffer();
            session.setAttribute("admin_console_msgBuf", buf);
        }
        logger.info(msg);
        buf.insert(0, fmt.print(now) + ": " + msg + "\n");
    }
}
