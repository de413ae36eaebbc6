/*
 * Turns a JSON response into a TopicResult by reading the total count from "request" and mapping
 * each entry of "articles" to a Topic. Each Topic is filled from the article itself, its optional
 * "video" object and its optional "topic" object. When the topic object is present, it supplies
 * the waterfall, intro and headline images, the pixel tracking fields and an overriding share URL.
 * Missing keys mostly fall back to the opt defaults, 0 or an empty string, instead of failing.
 * "articles" and "request" must be present, or a JSONException is thrown.
 */
package com.zalnodex.nextplus.topic;

import com.zalnodex.nextplus.pojo.Topic;
import com.zalnodex.nextplus.pojo.TopicResult;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicParser {

	public static TopicResult parse(String jsonString) throws JSONException {

			ArrayList<Topic> topicList = new ArrayList<Topic>();
			TopicResult topicResult = new TopicResult();

			JSONObject jsonObj = new JSONObject(jsonString);
			// getJSONArray throws JSONException when "articles" is missing or is not an array.
			JSONArray jAriticlesArray = jsonObj.getJSONArray("articles");
			// "request" is read as a string and parsed again, so it must hold JSON object text; an
			// absent key yields an empty string, which the JSONObject constructor rejects with
			// JSONException.
			JSONObject jRequest = new JSONObject(jsonObj.optString("request"));
			topicResult.setTotalItems(jRequest.optInt("total_items"));

			for (int i = 0; i < jAriticlesArray.length(); ++i) {
				Topic topic = new Topic();
				JSONObject jArticles = jAriticlesArray.getJSONObject(i);

				topic.setId(jArticles.optInt("id"));
				// Titles are HTML-unescaped, e.g. "Tom &amp; Jerry" becomes "Tom & Jerry".
				topic.setTitle(StringEscapeUtils.unescapeHtml4(jArticles
						.optString("title")));
				topic.setViewCount(jArticles.optInt("view_count"));

				JSONObject jVideo = jArticles.optJSONObject("video");
				if (jVideo != null) {
					topic.setAvId(jVideo.optInt("id"));
					topic.setVideoUrl(jVideo.optString("url"));
					topic.setVideoTitle(StringEscapeUtils.unescapeHtml4(jVideo
							.optString("title")));

					// A video without "preview_image" leaves the image URL as an empty string.
					String previewImage = jVideo.optString("preview_image");
					// "preview_image" is itself JSON text rather than a nested object, so it is
					// parsed a second time; "{}" makes optString("url") return an empty string.
					JSONObject jImage = new JSONObject(
							previewImage.isEmpty() ? "{}" : previewImage);
					
					topic.setVideoImageUrl(jImage.optString("url"));
				} else {
					// Without a video, both URLs are set to empty strings so later code never sees
					// them unset.
					topic.setVideoUrl("");
					topic.setVideoImageUrl("");
				}

				topic.setIssueId(jArticles.optString("issue_id"));
				topic.setShareUrl(jArticles.optString("sns_url"));
				topic.setActionUrl(jArticles.optString("action_url"));

				topic.setPubDate(jArticles.optInt("pub_date"));

				JSONObject jTopicDetail = jArticles.optJSONObject("topic");
				if (jTopicDetail != null) {
					topic.setTopicShareUrl(jTopicDetail.optString("sns_url"));
					topic.setTopicId(jTopicDetail.optInt("id"));
					topic.setTopicTitle(StringEscapeUtils.unescapeHtml4(jTopicDetail
							.optString("title")));
				} else {
					// -1 marks an article that has no topic object.
					topic.setTopicId(-1);
				}

				// With a topic object, the cell type comes from the article and the image and
				// caption come from the topic's waterfall_cell_image. If that image is absent, the
				// article's own image is used and the caption becomes the topic title.
				if (jTopicDetail != null) {

                    topic.setWaterfallCellType(jArticles.optInt("waterfall_cell_type"));

                    JSONObject jWaterfallCellImage = jTopicDetail
							.optJSONObject("waterfall_cell_image");
					if (jWaterfallCellImage != null) {
						topic.setWaterfallCellImageUrl(jWaterfallCellImage
								.optString("url"));
						topic.setWaterfallCellCaption(jWaterfallCellImage
								.optString("caption"));
					} else {
						jWaterfallCellImage = jArticles
								.optJSONObject("waterfall_cell_image");
                        if(jWaterfallCellImage != null){
                            topic.setWaterfallCellImageUrl(jWaterfallCellImage.optString("url"));
                        }
						topic.setWaterfallCellCaption(StringEscapeUtils
								.unescapeHtml4(jTopicDetail.optString("title")));
					}
				} else {

					// Without a topic, the cell uses the article's image and its unescaped title,
					// and waterfall_cell_type is left unset.
					JSONObject jWaterfallCellImage = jArticles
							.optJSONObject("waterfall_cell_image");
                    if(jWaterfallCellImage != null){
                        topic.setWaterfallCellImageUrl(jWaterfallCellImage.optString("url"));
                    }
					topic.setWaterfallCellCaption(StringEscapeUtils
							.unescapeHtml4(jArticles.optString("title")));
				}

				if (jTopicDetail != null) {
					JSONObject jIntroImage = jTopicDetail
							.optJSONObject("intro_image");
					// The intro image falls back to headline_image's URL, or to an empty string
					// when both are absent; in every branch the caption is the topic title.
					if (jIntroImage != null) {
						topic.setIntroImageUrl(jIntroImage.optString("url"));
						topic.setIntroCaption(StringEscapeUtils
								.unescapeHtml4(jTopicDetail.optString("title")));
					} else {
						JSONObject jHeadlineImage = jTopicDetail
								.optJSONObject("headline_image");
						topic.setIntroImageUrl(jHeadlineImage != null ? jHeadlineImage.optString("url") : "");
						topic.setIntroCaption(StringEscapeUtils
								.unescapeHtml4(jTopicDetail.optString("title")));
					}
				}

				topic.setActionUrl(jArticles.optString("action_url"));

				if (jTopicDetail != null) {
					JSONObject jHeadlineImage = jTopicDetail
							.optJSONObject("headline_image");
					// Width and height are set only when a headline image exists; otherwise they
					// keep the Topic defaults.
					if (jHeadlineImage != null) {
						topic.setHeadlineWidth(jHeadlineImage.optInt("width"));
						topic.setHeadlineHeight(jHeadlineImage.optInt("height"));
						topic.setHeadlineImageUrl(jHeadlineImage.optString("url"));
					}
					topic.setHeadlineImageCaption(StringEscapeUtils
							.unescapeHtml4(jTopicDetail.optString("title")));
					
					// This overrides the article-level share URL set earlier, so articles with a
					// topic share the topic's sns_url.
					topic.setShareUrl(jTopicDetail.optString("sns_url"));
					
					topic.setPixelChannel(jTopicDetail.optString("channel"));
					topic.setPixelSection(jTopicDetail.optString("section"));
					topic.setPixelSubSection(jTopicDetail.optString("subsection"));
					topic.setPixelSubSubSection(jTopicDetail.optString("subsubsection"));
					topic.setPixelCategory(jTopicDetail.optString("log_category"));
					topic.setPixelNewsType(jTopicDetail.optString("news_type"));
					topic.setPixelContentType(jTopicDetail.optString("content_type"));
				}

				topicList.add(topic);
			}

			topicResult.setTopicList(topicList);

			return topicResult;

	}
}
