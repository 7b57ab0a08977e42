package PresentationLayer;

import QuareNor.Datahandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The bot as its users meet it: DiscordHandler.main logged in to the Discord stand-in of stubs/discord. */
class DiscordHandlerTest {

    private static Process standIn;
    private static final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

    @AfterAll
    static void stop() {
        standIn.destroy();
    }

    private static Writer startStandIn() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String keystore = new File("target/discord-standin-test.p12").getAbsolutePath();
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Ddiscord.port=" + port,
                "-Ddiscord.keystore=" + keystore, "stubs/discord/DiscordStandIn.java").redirectErrorStream(true).start();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8))
                .lines().forEach(printed::add));
        reader.setDaemon(true);
        reader.start();
        assertNotNull(printedLine("Discord stand-in on"), "the stand-in did not start");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(port));
        System.setProperty("javax.net.ssl.trustStore", keystore);
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        return new java.io.OutputStreamWriter(standIn.getOutputStream(), StandardCharsets.UTF_8);
    }

    private static String printedLine(String start) throws InterruptedException {
        for (String line; (line = printed.poll(120, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(start)) {
                return line;
            }
        }
        return null;
    }

    private static void type(Writer standInInput, String line) throws Exception {
        standInInput.write(line + "\n");
        standInInput.flush();
    }

    private static List<String> storedSentences() throws Exception {
        List<String> stored = new ArrayList<>();
        try (Connection connection = Datahandler.getConnection();
                ResultSet resultSet = connection.createStatement().executeQuery("SELECT Strings FROM Sentences")) {
            while (resultSet.next()) {
                stored.add(resultSet.getString(1));
            }
        }
        return stored;
    }

    @Test
    void learnsInThePublicAreaAndAnswersWhenMentioned() throws Exception {
        try (Connection connection = Datahandler.getConnection()) {
            connection.createStatement().executeUpdate("DELETE FROM Sentences");
            connection.createStatement().executeUpdate("INSERT INTO Sentences (Strings) VALUES ('My cat sleeps on the sofa all day')");
        }
        Writer standInInput = startStandIn();
        DiscordHandler.main(new String[0]);

        type(standInInput, "#off-topic I think pineapple pizza is great");
        type(standInInput, "#public-chat I gave up on learning the piano last year");
        for (int i = 0; i < 120 && !storedSentences().contains("I gave up on learning the piano last year"); i++) {
            Thread.sleep(1000);
        }
        assertTrue(storedSentences().contains("I gave up on learning the piano last year"), storedSentences().toString());
        assertFalse(storedSentences().contains("I think pineapple pizza is great"));

        type(standInInput, "#off-topic @bot did you give up on the piano?");
        String answer = printedLine("#off-topic <ArtificialAutism> ");
        assertNotNull(answer, "the bot did not answer");
        assertTrue(storedSentences().contains(answer.substring("#off-topic <ArtificialAutism> ".length())), answer);

        type(standInInput, "#dm @bot did you give up on the piano?");
        assertNotNull(printedLine("#dm <ArtificialAutism> "), "the bot did not answer a direct message");
    }
}
