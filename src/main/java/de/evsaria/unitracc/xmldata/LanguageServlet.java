/*
 * Answers GET and POST with a plain-text string of language variables. It picks an XML source from
 * the file parameter and has a DocumentFactory, taken from the request-scoped container, parse it.
 * It then prints what assembleReturnString builds for the lang parameter. Any exception on that
 * path, including a missing container or an unparsable document, is logged and answered with the
 * empty frame startedLoading=1&finishedLoading=1. The writer is flushed in every case.
 */
package de.evsaria.unitracc.xmldata;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nanocontainer.nanowar.RequestScopeObjectReference;
import org.picocontainer.PicoContainer;
import org.picocontainer.defaults.ObjectReference;

/**
 * LanguageServlet
 */
public class LanguageServlet extends HttpServlet {

    private static Log log = LogFactory.getLog(LanguageServlet.class);
    /**
     * Name of the file served when no file parameter is given; it is looked up beside the
     * servlet's own URL.
     */
    private final String DEFAULT_FILE = "language.xml";

    /**Get Servlet information
     * @return String
     */
    public String getServletInfo() {
        return "Short description";
    }

    /**Destroys the servlet.
     */
    public void destroy() {
    }

    /**
     * Init servlet.
     * @param config, ServletConfig
     * @throws ServletException
     */
    public void init(ServletConfig config)
        throws ServletException {
        // Calling super.init stores the config, which the getServletContext call in processRequest
        // relies on.
        super.init(config);
    }

    /** Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     */
    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response)
    throws ServletException, IOException {
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();

            // Request Parameters lesen
            String file = request.getParameter("file");
            String lang = request.getParameter("lang");
            String returnString = "";
            URL loadURL = null;

            // Default-Sprache
            if (lang == null || lang.trim().length() < 1) {
                lang = "de";
            }

            try {

                // A file that starts with / and is at least two characters long after trimming is
                // taken as a path inside the web application and resolved through the servlet
                // context, for example /data/lang.xml.
                if (file != null && file.trim().length() > 1 && file.startsWith("/")) {
                    loadURL = getServletContext().getResource(file);
                    returnString = getDocumentFactory(request).assembleReturnString( getDocumentFactory(request).parseDoc( loadURL), lang );
                    out.print(returnString);

                    if( log.isDebugEnabled() ){
                        log.debug("Reading file from Directory: "+ file );
                        log.debug("Assembled output: "+ returnString );
                    }
                } else if (file == null || file.trim().length() <= 1) {
                    // Die Default-Datei liegt neben der Servlet-URL ("LanguageServlet" = 15 Zeichen)
                    loadURL = new URL(request.getRequestURL().
                    substring(0, request.getRequestURL().length() - 15) + DEFAULT_FILE);
                    // The URL built above drops the last 15 characters of the request URL. A
                    // request URL ending in /app/LanguageServlet therefore becomes one ending in
                    // /app/language.xml, which only holds when the servlet is reached under
                    // exactly that name.
                    returnString = getDocumentFactory(request).assembleReturnString( getDocumentFactory(request).parseDoc( loadURL), lang );
                    out.print(returnString);

                    if( log.isDebugEnabled() )
                        log.debug("Reading default language.xml" );
                } else{
                    // Any other file value, such as a name without a leading slash, is treated as
                    // an infobit path and read from the infobit store.
                    returnString = getDocumentFactory(request).assembleReturnString( getDocumentFactory(request).parseDoc( file), lang );
                    out.print(returnString);

                    if( log.isDebugEnabled() ){
                        log.debug("Infobit loaded from Database: "+ file );
                        log.debug("Assembled output: "+ returnString );
                    }
                }
            } catch (Exception ex) {
                // The same empty frame is printed whether the container, the parse or the assembly
                // failed, so a client sees the start and finish markers with no variables.
                log.error("Exception occured in assembleReturnString(doc, lang):"+ ex.toString() );
                returnString = "startedLoading=1&finishedLoading=1";
                out.print(returnString);
            } finally{
	            if( log.isDebugEnabled() )
	                log.debug("Flushing out stream");

                // Flushing in finally sends whatever was printed, including the fallback frame,
                // even when logging or assembly threw.
                out.flush();
            }
    }

    /** Handles the HTTP
     * <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest( request, response );
    }

    /** Handles the HTTP
     * <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest( request, response );
    }

    /**
     * Finds the PicoContainer stored for this request under nanocontainer.request and returns its
     * DocumentFactory component. Without that container it throws ServletException, which
     * processRequest catches and turns into the empty frame.
     */
    DocumentFactory getDocumentFactory( HttpServletRequest request ) throws ServletException{
        ObjectReference requestRef = new RequestScopeObjectReference(request,
                            "nanocontainer.request");
        PicoContainer container = (PicoContainer) requestRef.get();

        if( container == null )
            throw new ServletException("no request container was started. check nanocontainer configuration");

        return (DocumentFactory) container.getComponentInstanceOfType(DocumentFactory.class);
    }
}
