/*
 * Runs the remote directory model against a StandInServer that can be replaced, stopped or swapped
 * for a plain web page on the same port. The tests check the session token, the contact list built
 * from the directory's users and its cache, and the empty results when the directory can't be
 * used. directoryBack restores the default directory after each test, so every test starts from
 * it.
 */
package com.gallarel.sipdex.model;

import static com.gallarel.sipdex.UserSteps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.common.Const;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

// The company directory as RemoteDataModel reads it, from a directory it may lose.
@RunWith(RobolectricTestRunner.class)
public class RemoteDataModelTest {
    /**
     * Kept for the whole class so each replacement server binds the port the app was pointed at in
     * server().
     */
    private static StandInServer sServer;
    private static int sPort;

    /** The directory on the same port, accepting the given password; null: no directory. */
    private static void directory(String password) throws IOException {
        // The old server is stopped first so the new one can bind sPort.
        if (sServer != null) sServer.stop();
        sServer = password == null ? null : new StandInServer(sPort, new File(StandInServer.USERS),
                Const.XUI_USERNAME, Const.XUI_DOMAIN, password);
    }

    @BeforeClass
    public static void server() throws IOException {
        // This first call runs with sPort still 0. The port the server then reports is kept for
        // every later replacement.
        directory(Const.XUI_PASSWORD);
        sPort = sServer.getPort();
        // Publishes the server's base URL under Const.PROPERTY_SERVER before any test asks the
        // remote model for data.
        System.setProperty(Const.PROPERTY_SERVER, sServer.getBaseUrl());
    }

    @After
    public void directoryBack() throws IOException {
        directory(Const.XUI_PASSWORD);
    }

    private static DataModel.IRemoteDataModel remote() {
        return DataModel.getRemote(app());
    }

    @Test
    public void aSessionTokenThenTheUsersAsContactsSortedAndIndexedByLetter() {
        // The default directory gives a session token of 36 characters.
        assertEquals(36, remote().getSession().getToken().length());
        StringBuilder listed = new StringBuilder();
        for (Contact contact : remote().getRemoteContacts(true)) {
            listed.append(contact.getName()).append(' ').append(contact.getSortKey()).append(' ')
                    .append(contact.getNumbers()).append(contact.getLabels()).append(';');
        }
        // Names led by a digit sort under "#" first, and the rest sort by letter regardless of
        // case. The Chinese name is indexed "Z". A user without an extension has empty numbers and
        // labels, and each extension gets label 0.
        assertEquals("1003 # [1003][0];8th Floor Reception # [1004][0];Alice Martin A [1001][0];bob Chen B [1002][0];"
                + "Carol Diaz C [][];张伟 Z [1005][0];", listed.toString());
    }

    @Test
    public void aUserWithNeitherNameNorExtensionIsListedUnderHash() throws IOException {
        File users = File.createTempFile("users", ".json");
        users.deleteOnExit();
        // Two users: a normal one, and one whose name, extension and email are all empty.
        Files.write(users.toPath(), ("[{\"id\": 1, \"name\": \"Alice Martin\", \"extn\": \"1001\", \"email\": \"\"},"
                + " {\"id\": 7, \"name\": \"\", \"extn\": \"\", \"email\": \"\"}]").getBytes(StandardCharsets.UTF_8));
        sServer.stop();
        // Built directly rather than through directory() so the server serves this temporary file
        // instead of the default users file.
        sServer = new StandInServer(sPort, users, Const.XUI_USERNAME, Const.XUI_DOMAIN, Const.XUI_PASSWORD);
        StringBuilder listed = new StringBuilder();
        for (Contact contact : remote().getRemoteContacts(true)) {
            listed.append(contact.getName()).append(' ').append(contact.getSortKey()).append(';');
        }
        // The blank user is listed with an empty name under "#", before "Alice Martin".
        assertEquals(" #;Alice Martin A;", listed.toString());
    }

    @Test
    public void aWebPageInPlaceOfTheDirectoryGivesNoSessionAndAnEmptyList() throws IOException {
        directory(null);
        // Binds a plain HTTP server on the directory's port that answers every path with a 200
        // HTML page. The model thus gets a success status but no directory data.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), sPort), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>Sign in to this network</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        try {
            assertNull(remote().getSession());
            assertTrue(remote().getRemoteContacts(true).isEmpty());
        } finally {
            // Stopped in finally so the port is free for directoryBack to restart the directory,
            // even when an assertion fails.
            portal.stop(0);
        }
    }

    @Test
    public void theListIsCachedAndStillNamesNumbersWithTheDirectoryGone() throws IOException {
        // Fills the cache while the directory is up. The count and the number lookups after it
        // then work with no server at all.
        remote().getRemoteContacts(true);
        directory(null);
        // Six entries, the same six users listed in the first test.
        assertEquals(6, remote().getRemoteContacts(false).size());
        assertEquals("bob Chen", remote().queryContactByNumber("1002"));
        assertEquals("", remote().queryContactByNumber("1009"));
    }

    @Test
    public void aWrongPasswordOrNoDirectoryGivesNoSessionAndAnEmptyList() throws IOException {
        // A server that rejects the password and no server at all both give a null session and an
        // empty list.
        directory("not-the-password");
        assertNull(remote().getSession());
        assertTrue(remote().getRemoteContacts(true).isEmpty());
        directory(null);
        assertNull(remote().getSession());
        assertTrue(remote().getRemoteContacts(true).isEmpty());
    }
}
