package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the survey server (its surveys, their details, and the answers it keeps); the
 * policy info that the survey screens read is CommonEndpoints'. A plain stand-in: the surveys
 * are the few below, answers are kept in memory per survey and character, and each answer is
 * built from the request's own values (the game, the language, the character, the survey id).
 */
public final class SurveyEndpoints {

    /** What each character submitted, by survey id and then character id (read by the tests). */
    public static final Map<String, Map<String, JSONObject>> ANSWERS = new HashMap<>();

    /** The surveys: portrait and landscape sheets, a full-screen list, and one that has ended. */
    private static final String SURVEYS = """
            [
             {"survey_id": "101", "description": "Tell us how you play and get a reward.", "end_date": "2099-12-31",
              "theme_type": "DARK", "orientation_type": "VERTICAL", "question_display_type": "SINGLE",
              "is_show_policy": false, "has_personal_data": true, "personal_info_list": [1, 3, 4],
              "reward": {"name": "Gold chest", "description": "500 gold", "image_url": "", "usage_instruction": "Sent to your mailbox"},
              "questions": [
               {"question_id": "1", "question_type": "RADIO_BUTTON", "question": "How often do you play?", "is_required": true,
                "is_user_input": true, "sort_order_number": 1,
                "options": [{"option_id": 11, "option_text": "Every day", "sort_order_number": 1},
                            {"option_id": 12, "option_text": "Every week", "sort_order_number": 2}]},
               {"question_id": "2", "question_type": "CHECKBOX", "question": "Which modes do you like?", "is_required": false,
                "max_choice_count": 2, "sort_order_number": 2,
                "options": [{"option_id": 21, "option_text": "Battles", "sort_order_number": 1},
                            {"option_id": 22, "option_text": "Trade", "sort_order_number": 2},
                            {"option_id": 23, "option_text": "Exploration", "sort_order_number": 3}]},
               {"question_id": "3", "question_type": "TEXT_SHORT", "question": "What is your nickname?", "is_required": true,
                "sort_order_number": 3, "user_input_placeholder": "Your nickname in the game"},
               {"question_id": "4", "question_type": "TEXT_LONG", "question": "Anything else?", "is_required": false, "sort_order_number": 4}
              ]},
             {"survey_id": "102", "description": "A short survey for the wide screen.", "end_date": "2099-12-31",
              "theme_type": "LIGHT", "orientation_type": "HORIZONTAL", "question_display_type": "SINGLE",
              "questions": [
               {"question_id": "5", "question_type": "RADIO_BUTTON", "question": "Is the wide screen comfortable?", "is_required": true,
                "sort_order_number": 1,
                "options": [{"option_id": 51, "option_text": "Yes", "sort_order_number": 1},
                            {"option_id": 52, "option_text": "No", "sort_order_number": 2}]}
              ]},
             {"survey_id": "103", "description": "All questions on one page.", "end_date": "2099-12-31",
              "theme_type": "DARK", "orientation_type": "VERTICAL", "question_display_type": "ALL",
              "questions": [
               {"question_id": "6", "question_type": "CHECKBOX", "question": "Which ships do you sail?", "is_required": true,
                "max_choice_count": 2, "is_user_input": true, "sort_order_number": 1,
                "options": [{"option_id": 61, "option_text": "Galleon", "sort_order_number": 1},
                            {"option_id": 62, "option_text": "Frigate", "sort_order_number": 2}]},
               {"question_id": "7", "question_type": "TEXT_SHORT", "question": "Your favourite port?", "is_required": true,
                "sort_order_number": 2, "user_input_placeholder": "A port"}
              ]},
             {"survey_id": "104", "description": "Last season's survey.", "end_date": "2020-01-31",
              "theme_type": "DARK", "orientation_type": "VERTICAL", "question_display_type": "SINGLE", "questions": []}
            ]
            """;

    private SurveyEndpoints() {
    }

    /** The answer to a survey request, or null when the path is not one. */
    static JSONObject answer(String host, String path, Map<String, String> params, Map<String, String> headers) throws Exception {
        if (!path.startsWith("/api/surveys/")) {
            return null;
        }
        if (AuthEndpoints.userKey(headers) == null) {
            return error(-10, "INVALID_ACCESS_TOKEN");
        }
        String rest = path.substring("/api/surveys/".length());
        String language = params.getOrDefault("language-joyple", "en");
        if (rest.equals("info/available-list")) {
            JSONArray ids = new JSONArray();
            for (int i = 0; i < surveys().length(); i++) {
                JSONObject survey = surveys().getJSONObject(i);
                if (open(survey) && !answered(survey.getString("survey_id"), params.getOrDefault("character_id", ""))) {
                    ids.put(survey.getString("survey_id"));
                }
            }
            return ok(new JSONObject().put("surveyIdList", ids).put("gamecode", params.getOrDefault("gamecode", ""))
                    .put("language", language));
        }
        if (rest.equals("info/detail")) {
            JSONObject survey = find(params.getOrDefault("survey_id", ""));
            if (survey == null) {
                return error(-404, "SURVEY_NOT_FOUND");
            }
            return ok(new JSONObject().put("Description", survey.getString("description"))
                    .put("EndDate", survey.getString("end_date")).put("reward", survey.optJSONObject("reward"))
                    .put("language", language));
        }
        JSONObject survey = find(rest);
        if (survey == null) {
            return error(-404, "SURVEY_NOT_FOUND");
        }
        if (!open(survey)) {
            return error(-5, "SURVEY_EXPIRED");
        }
        String characterId = characterId(headers.getOrDefault("game-user-info", ""));
        if (answered(rest, characterId)) {
            return error(-8, "SURVEY_ALREADY_JOINED");
        }
        if (!params.containsKey("choices")) {
            return ok(new JSONObject(survey.toString()).put("language_code", language(headers)));
        }
        JSONArray choices = new JSONArray(params.get("choices"));
        for (int i = 0; i < survey.getJSONArray("questions").length(); i++) {
            JSONObject question = survey.getJSONArray("questions").getJSONObject(i);
            if (question.optBoolean("is_required") && !answers(choices, question.getString("question_id"))) {
                return error(-3, "REQUIRED_ANSWER_MISSING " + question.getString("question_id"));
            }
        }
        JSONObject kept = new JSONObject().put("auth_account_name", params.getOrDefault("auth_account_name", ""))
                .put("choices", choices).put("policies", params.containsKey("policies") ? new JSONArray(params.get("policies")) : new JSONArray());
        synchronized (SurveyEndpoints.class) {
            ANSWERS.computeIfAbsent(rest, k -> new HashMap<>()).put(characterId, kept);
        }
        return ok(new JSONObject());
    }

    private static JSONArray surveys() throws Exception {
        return new JSONArray(SURVEYS);
    }

    private static JSONObject find(String surveyId) throws Exception {
        for (int i = 0; i < surveys().length(); i++) {
            if (surveys().getJSONObject(i).getString("survey_id").equals(surveyId)) {
                return surveys().getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean open(JSONObject survey) throws Exception {
        return !LocalDate.parse(survey.getString("end_date")).isBefore(LocalDate.now());
    }

    private static synchronized boolean answered(String surveyId, String characterId) {
        return ANSWERS.getOrDefault(surveyId, Map.of()).containsKey(characterId);
    }

    /** Whether a choice answers the question: an option picked, or text written. */
    private static boolean answers(JSONArray choices, String questionId) throws Exception {
        for (int i = 0; i < choices.length(); i++) {
            JSONObject choice = choices.getJSONObject(i);
            if (String.valueOf(choice.opt("question_id")).equals(questionId)
                    && (choice.has("option_ids") || !choice.optString("option_text").isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /** "character_id=c1;" gives "c1". */
    private static String characterId(String gameUserInfo) {
        for (String part : gameUserInfo.split(";")) {
            if (part.trim().startsWith("character_id=")) {
                return part.trim().substring("character_id=".length());
            }
        }
        return "";
    }

    /** The game's language that the request's Device-Info names. */
    private static String language(Map<String, String> headers) {
        for (String part : headers.getOrDefault("device-info", "").split(";")) {
            if (part.startsWith("language-joyple=") && part.length() > "language-joyple=".length()) {
                return part.substring("language-joyple=".length());
            }
        }
        return "en";
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("status", 1).put("result", result);
    }

    private static JSONObject error(int code, String type) throws Exception {
        return new JSONObject().put("status", 0).put("error", new JSONObject().put("errorCode", code).put("errorType", type));
    }
}
