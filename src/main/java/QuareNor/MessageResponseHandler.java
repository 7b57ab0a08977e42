/*
 * Turns user messages into stored history and bot replies. getMessage strips '@' signs and leading
 * markup, then appends the text to a shared map. selectReponseMessage trims one message through
 * Datahandler.cutContent and asks Datahandler for a reply. It then uses CoreNLP person mentions to
 * swap a name in the reply for a name from the user's message or for the author's own name.
 */
package QuareNor;

import com.google.common.collect.MapMaker;

import edu.stanford.nlp.pipeline.CoreDocument;
import edu.stanford.nlp.pipeline.CoreEntityMention;

import java.util.concurrent.ConcurrentMap;

public class MessageResponseHandler {

    /**
     * Shared history keyed by position: each put uses the current size plus one, so keys run 1, 2,
     * 3 as entries are added.
     */
    private static ConcurrentMap<Integer, String> messages = new MapMaker().concurrencyLevel(2).makeMap();

    /**
     * @return the messages
     */
    public static ConcurrentMap<Integer, String> getMessages() {
        return messages;
    }

    /**
     * @param aMessages the messages to set
     */
    public static void setMessages(ConcurrentMap<Integer, String> aMessages) {
        messages = aMessages;
    }

    public static void getMessage(String message) {
        if (message != null) {
            if (!message.isEmpty()) {
                // Example: "@<>hi" loses its '@' to become "<>hi", then is cut from the first '>'
                // to ">hi"; the '>' itself stays.
                message = message.replace("@", "");
                if (message.contains("<>")) {
                    message = message.substring(message.indexOf(">"));
                }
                // Text starting with "[ *" is cut from its first ']', which stays as the first
                // character.
                if (message.startsWith("[ *")) {
                    message = message.substring(message.indexOf("]"));
                }
                messages.put(messages.size() + 1, message);
            }
        }
    }

    /**
     * Synchronized on the class, so only one reply is computed at a time. The message goes alone
     * into a fresh map under key 1. After cutContent, the last non-empty value in iteration order
     * is used, or the empty string if there is none.
     */
    public synchronized static String selectReponseMessage(String message, String mostRecentMsg, String personName) throws CustomError {
        ConcurrentMap<Integer, String> contents = new MapMaker().concurrencyLevel(2).makeMap();
        contents.put(contents.size() + 1, message);
        contents = Datahandler.cutContent(contents, false);
        String strreturn = "";
        for (String candidate : contents.values()) {
            if (!candidate.isEmpty()) {
                strreturn = candidate;
            }
        }
        String responseMsg = Datahandler.instance.getResponseMsg(strreturn, mostRecentMsg);

        responseMsg = checkPersonPresentInSentence(personName, responseMsg, strreturn);

        return responseMsg;
    }

    /**
     * Returns at the first PERSON mention in the reply whose text differs from the author's name.
     * If no such mention exists, the reply comes back unchanged.
     */
    private static String checkPersonPresentInSentence(String personName, String responseMsg, String userLastMessage) {
        String strreturn = responseMsg;
        CoreDocument pipelineCoreDcoument = new CoreDocument(responseMsg);
        CoreDocument pipelineCoreDcoumentLastMsg = new CoreDocument(userLastMessage);
        Datahandler.getPipeline().annotate(pipelineCoreDcoument);
        Datahandler.getPipeline().annotate(pipelineCoreDcoumentLastMsg);
        try {
            for (CoreEntityMention em : pipelineCoreDcoument.entityMentions()) {
                String entityType = em.entityType();
                if (entityType.equals("PERSON")) {
                    try {
                        String replaced = strreturn;
                        String emText = em.text();
                        if (!emText.equals(personName)) {
                            // swap the person in the response for one named in the user's message
                            for (CoreEntityMention emLastMsg : pipelineCoreDcoumentLastMsg.entityMentions()) {
                                // Each pass starts again from the original reply, so only the last
                                // differing mention from the user's message takes effect.
                                if (!emText.equals(emLastMsg.text())) {
                                    replaced = strreturn.replaceFirst(emText, emLastMsg.text());
                                }
                            }
                            try {
                                // replace everything from the last mention onwards with the author's name
                                replaced = replaced.replace(replaced.substring(replaced.lastIndexOf(emText), replaced.length()), personName);
                                return replaced;
                            } catch (Exception e) {
                                System.out.println("failed replacing: "
                                        + e.getLocalizedMessage() + "\n");
                                return replaced;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("failed person replacement: "
                                + e.getLocalizedMessage() + "\n");
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while walking the mentions falls back to the unmodified reply.
            System.out.println("SCUFFED JAYZ: " + e.getLocalizedMessage() + "\n");
            return responseMsg;
        }
        return responseMsg;
    }
}
