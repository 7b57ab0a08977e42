/*
 * Starts a Discord chat bot: it sets up the database, the language-processing state in Datahandler
 * and the JMWE pipeline, then logs in through Javacord and handles every message not sent by the
 * bot itself. Messages from allowed categories are cleaned of mentioned user IDs and stored
 * through MessageResponseHandler. A reply is sent when the bot is mentioned or the channel matches
 * a fixed name, and each message then starts a background string refresh.
 */
package PresentationLayer;

import QuareNor.CustomError;
import QuareNor.Datahandler;
import QuareNor.MessageResponseHandler;
import QuareNor.PipelineJMWESingleton;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javacord.api.DiscordApi;
import org.javacord.api.DiscordApiBuilder;
import org.javacord.api.entity.user.User;
import org.javacord.api.event.message.MessageCreateEvent;

public class DiscordHandler {

    /**
     * Last reply the bot sent, shared by all listener calls; it starts empty and is passed to
     * selectReponseMessage as the previous message.
     */
    private static String MostRecentMsg = "";

    public static void main(String[] args) {
        // The common ForkJoinPool reads this property only when it is first created, so it must be
        // set before any parallel stream runs.
        System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "25");

        try {
            // A database failure is only logged; startup carries on with the remaining setup
            // steps.
            Datahandler.instance.initiateMYSQL();
            System.out.println("finished initiating MYSQL");
        } catch (SQLException | IOException ex) {
            Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Loading this class builds its shared CoreNLP pipeline, so this and the Datahandler steps
        // run before login, ahead of the first message.
        PipelineJMWESingleton.getINSTANCE();
        Datahandler.instance.instantiateExecutor();
        Datahandler.instance.instantiateAnnotationMapJMWE();
        Datahandler.instance.shiftReduceParserInitiate();
        Datahandler.instance.instantiateAnnotationMap();
        System.out.println("FINISHED ALL ANNOTATIONS");

        final String token = "YOUR_DISCORD_BOT_TOKEN";

        // Create the API instance with the bot's token.
        DiscordApi api = new DiscordApiBuilder().setToken(token).login().join();

// Register a new listener which listens for message create events
        api.addMessageCreateListener((MessageCreateEvent event) -> {
            // Ignore messages sent by this bot itself
            if (!event.getMessage().getAuthor().isYourself()) {
                String categoryName = event.getServerTextChannel().flatMap(channel -> channel.getCategory()).map(category -> category.getName()).toString();
                // Optional.toString gives Optional[name] for a present category, and this cut
                // drops the 9 leading characters and the closing bracket; a channel without a
                // category gives a string matching neither allowed case, so it counts as denied.
                categoryName = categoryName.substring(9, categoryName.length() - 1);
                boolean channelpermissionsDenied = false;
                // The flag only gates storing the message; the reply check below runs whatever the
                // category.
                switch (categoryName) {
                    case "Public Area":
                    case "Information Area":
                        break;
                    default:
                        channelpermissionsDenied = true;
                        break;
                }
                if (!channelpermissionsDenied) {
                    List<User> userlist = event.getMessage().getMentionedUsers();
                    String strresult = event.getMessage().toString();
                    if(userlist != null) {
                        for(User user : userlist) {
                            strresult = strresult.replace(user.getIdAsString(), "");
                        }
                    }
                    MessageResponseHandler.getMessage(strresult);
                }
                // Replies only when the bot is among the mentions or the channel's string form
                // contains the fixed channel name.
                if (event.getMessage().getMentionedUsers().contains(api.getYourself()) || event.getServerTextChannel().toString().contains("general-autism")) {
                    try {
                        String person = event.getMessageAuthor().getName();
                        
                        String ResponseStr = MessageResponseHandler.selectReponseMessage(event.getMessage().toString(), MostRecentMsg, person);

                        // An empty result sends nothing and leaves MostRecentMsg unchanged.
                        if (!ResponseStr.isEmpty()) {
                            System.out.print("\nResponseStr3: " + ResponseStr + "\n");
                            event.getChannel().sendMessage(ResponseStr);
                            MostRecentMsg = ResponseStr;
                        }
                    } catch (CustomError ex) {
                        Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // A new thread is started for each handled message, so the refresh runs off the
                // listener thread and its errors are only logged.
                Thread t2 = new Thread(() -> {
                    try {
                        Datahandler.instance.checkIfUpdateStrings(false);
                    } catch (CustomError ex) {
                        Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                });
                t2.start();

            }
        });
    }
}
