/*
 * Maps poll results through the same wrapper chain as PDPollDetail, with a result object where the
 * poll would be. Each answer gives id, total and percent as strings. A PDPollDetail.Answer holds
 * one of these answers as its answer result.
 */
package com.zalnodex.network.model.polling;

/**
 * Results of a poll: {"pdResponse":{"demands":{"demand":[{"result":{"answers":{"answer":
 * [{"id":..,"total":..,"percent":..}]}}}]}}}.
 */
public class PDPollResults {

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
        public Demand[] demand;

        public Demand[] getDemand() {
            return demand;
        }
    }

    public static class Demand {
        public Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        public Answers answers;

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
        /**
         * Total and percent stay strings as sent, so any arithmetic must parse them first and must
         * cope with null or non-numeric text.
         */
        public String total;
        public String percent;

        public String getId() {
            return id;
        }

        public String getTotal() {
            return total;
        }

        public String getPercent() {
            return percent;
        }
    }
}
