/*
 * Starts the web application of src/main/webapp once on an embedded Jetty server, then sends GET
 * and POST requests to LanguageServlet and compares each response body with an expected query
 * string. The cases cover a path with a leading slash, a name without it, no file at all and
 * missing files. The server is stopped after the last test.
 */
package de.evsaria.unitracc.xmldata;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the web application of src/main/webapp, web.xml and its NanoWar container included. */
public class LanguageServletTest {
    private static final String EMPTY = "startedLoading=1&finishedLoading=1";
    /**
     * Values are form-encoded: a space becomes + and an ampersand inside a value becomes %26, so
     * it cannot split the pairs.
     */
    private static final String ENGLISH = "startedLoading=1&title=Welcome&heading=Course+%26+lesson&brand=UniTrACC&finishedLoading=1";
    private static final String COURSE_DE = "startedLoading=1&course=Tunnelbau&lesson=Lektion+1&finishedLoading=1";

    private static Server server;
    private static String servlet;

    @BeforeClass
    public static void start() throws Exception {
        server = new Server(new InetSocketAddress("localhost", 0));
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        // The server was bound to port 0, so the system picks the port, and it is only known after
        // start, when it is read from the first connector.
        servlet = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/LanguageServlet";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String get(String query) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(servlet + "?" + query)).GET());
    }

    private static String post(String form) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(servlet))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)));
    }

    private static String send(HttpRequest.Builder request) throws Exception {
        // A new client is built for each request, and the body is returned whatever the status
        // code, so a failure shows up as a mismatched string.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void webResourceAnswersItsVariablesInTheLanguageAndThoseMarkedAll() throws Exception {
        assertEquals(ENGLISH, get("file=/language.xml&lang=en"));
    }

    @Test
    public void infobitAnswersItsVariablesByGetAndPostAndEmptyLangIsGerman() throws Exception {
        // An empty lang is expected to give the same German answer as an explicit de sent by POST.
        assertEquals(COURSE_DE, get("file=course.xml&lang="));
        assertEquals(COURSE_DE, post("file=course.xml&lang=de"));
    }

    @Test
    public void noFileAnswersTheDefaultLanguageFileBesideTheServlet() throws Exception {
        assertEquals(ENGLISH, get("lang=en"));
        assertEquals("startedLoading=1&title=Willkommen&heading=Kurs+%26+Lektion&brand=UniTrACC&finishedLoading=1", post(""));
    }

    @Test
    public void missingDocumentsAnswerNoVariables() throws Exception {
        // Missing files answer only the two markers, with or without a leading slash.
        assertEquals(EMPTY, get("file=/missing.xml"));
        assertEquals(EMPTY, get("file=missing.xml"));
    }
}
