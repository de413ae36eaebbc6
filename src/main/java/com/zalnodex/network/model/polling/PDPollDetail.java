/*
 * Maps a poll through nested wrappers: pdResponse, then demands, then the demand array, then poll,
 * then answers, then the answer array. Each level is a plain field with a getter and is null when
 * its key is absent. Answer also carries two transient values set through setters after parsing: a
 * tick flag, and the matching PDPollResults answer.
 */
package com.zalnodex.network.model.polling;

import com.google.gson.annotations.SerializedName;

/**
 * A poll of the poll service: {"pdResponse":{"demands":{"demand":[{"poll":{"question":..,
 * "answers":{"answer":[{"id":..,"text":..}]}}}]}}}.
 */
public class PDPollDetail {

    public PdResponse pdResponse;

    public PdResponse getPdResponse() {
        return pdResponse;
    }

    public static class PdResponse {
        public Demands demands;

        public Demands getDemands() {
            return demands;
        }
    }

    public static class Demands {
        /**
         * The JSON "demand" is an array, so callers index into it and must check its length before
         * reading a poll.
         */
        public Demand[] demand;

        public Demand[] getDemand() {
            return demand;
        }
    }

    public static class Demand {
        public Poll poll;

        public Poll getPoll() {
            return poll;
        }
    }

    public static class Poll {
        public String id;
        public String question;
        public Answers answers;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public Answers getAnswers() {
            return answers;
        }
    }

    public static class Answers {
        public Answer[] answer;

        public Answer[] getAnswer() {
            return answer;
        }
    }

    public static class Answer {
        public String id;
        public String text;
        /**
         * The annotation names the same key the field already has, so it does not change the
         * mapping.
         */
        @SerializedName("image")
        public String image;
        /**
         * Gson skips transient fields, so these are never read from or written to JSON. They start
         * as false and null until the setters run.
         */
        private transient boolean tick;
        private transient PDPollResults.Answer answerResult;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }

        public boolean isTick() {
            return tick;
        }

        public void setIsTick(boolean tick) {
            this.tick = tick;
        }

        public PDPollResults.Answer getAnswerResult() {
            return answerResult;
        }

        public void setAnswerResult(PDPollResults.Answer answerResult) {
            this.answerResult = answerResult;
        }
    }
}
