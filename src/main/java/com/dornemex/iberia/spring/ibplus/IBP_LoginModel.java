/*
 * Keeps the logged-in user's profile as a process-wide singleton. It also refreshes three related
 * lists from the network (card URLs, beneficiaries and credit cards) and reports each finished
 * refresh to registered LoginListener objects. initialize builds the singleton from a copy of a
 * LoginData and must run before getInstance returns anything but null; deleteData drops it again.
 * Profile getters and setters forward to the wrapped LoginData. refreshData starts the URL and
 * beneficiary requests together. The credit card request is issued only from the beneficiary
 * callbacks, so listeners hear about beneficiaries before credit cards are even requested.
 */
package com.dornemex.iberia.spring.ibplus;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.spring.listeners.LoginListener;
import com.dornemex.iberia.spring.models.LoginCardElement;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IBP_LoginModel implements Serializable {

	private static final long serialVersionUID = 5819039248518763681L;
	/**
	 * Null until initialize runs, and null again after deleteData; being static, it is not written
	 * when an object of this class is serialized.
	 */
	private static IBP_LoginModel instance;
	/**
	 * Within this class only initialize assigns this field, so on an object made with the implicit
	 * constructor every profile getter or setter throws NullPointerException.
	 */
	private LoginData loginData;
	/**
	 * These stay null until the matching refresh succeeds; the getters return the stored lists
	 * themselves, so changes made by callers alter the stored data.
	 */
	private List<IBP_BeneficiariesModel> beneficiaries;
	private List<IBP_CreditCardModel> creditCards;
	private List<LoginCardElement> urls;

	/**
	 * Created lazily by addListener; while it is null, refresh results reach nobody.
	 */
	private List<LoginListener> listeners;
	

	public static IBP_LoginModel getInstance() {
		return instance;
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice per event, and removeListener
	 * takes out only one occurrence (ArrayList.remove).
	 */
	public void addListener(LoginListener listener){
		if(listeners == null)
			listeners = new ArrayList<LoginListener>();
		
		listeners.add(listener);
	}
	
	public void removeListener(LoginListener listener) {
		if(listeners != null)
			listeners.remove(listener);
	}
	
	/**
	 * Dropping the list silences all notifications; a later addListener starts a fresh empty list.
	 */
	public void removeListeners(){
		listeners = null;
	}
	
	public static void initialize(LoginData originalModel, String fqtv_ib){
		// Replacing the instance discards the listeners and lists held by the previous one.
		instance = new IBP_LoginModel();
		// The copy keeps later setters on the singleton from changing the caller's LoginData; a
		// null originalModel throws NullPointerException inside the copy constructor.
		instance.loginData = new LoginData(originalModel);
		instance.loginData.setFqtv_ib(fqtv_ib);
	}
	
	public static void deleteData(){
		instance = null;
	}
	
	/**
	 * Returns the same value as getFqtv_ib.
	 */
	public String getUserID(){
		return loginData.getFqtv_ib();
	}
	
	public boolean isInfantCard() {
		return loginData.isInfantCard();
	}

	public void setInfantCard(boolean infantCard) {
		this.loginData.setInfantCard(infantCard);
	}

	public int getCardLevel() {
		return loginData.getCardLevel();
	}

	public void setCardLevel(int cardLevel) {
		this.loginData.setCardLevel(cardLevel);
	}

	public int getPoints() {
		return loginData.getPoints();
	}

	public void setPoints(int points) {
		this.loginData.setPoints(points);
	}

	public int getType_currency() {
		return loginData.getType_currency();
	}

	public void setType_currency(int type_currency) {
		this.loginData.setType_currency(type_currency);
	}

	public String getSurname() {
		return loginData.getSurname();
	}

	public void setSurname(String surname) {
		this.loginData.setSurname(surname);
	}

	public String getGender() {
		return loginData.getGender();
	}

	public void setGender(String gender) {
		this.loginData.setGender(gender);
	}

	public String getName() {
		return loginData.getName();
	}

	public void setName(String name) {
		this.loginData.setName(name);
	}

	public String getPhone() {
		return loginData.getPhone();
	}

	public void setPhone(String phone) {
		this.loginData.setPhone(phone);
	}

	public String getRandomSessionId() {
		return loginData.getRandomSessionId();
	}

	public void setRandomSessionId(String randomSessionId) {
		this.loginData.setRandomSessionId(randomSessionId);
	}

	public String getFqtv_ib() {
		return loginData.getFqtv_ib();
	}

	public void setFqtv_ib(String fqtv_ib) {
		this.loginData.setFqtv_ib(fqtv_ib);
	}

	public List<IBP_BeneficiariesModel> getBeneficiaries() {
		return beneficiaries;
	}

	public void setBeneficiaries(ArrayList<IBP_BeneficiariesModel> beneficiaries) {
		this.beneficiaries = beneficiaries;
	}

	public List<IBP_CreditCardModel> getCreditCards() {
		return creditCards;
	}

	public void setCreditCards(ArrayList<IBP_CreditCardModel> creditCards) {
		this.creditCards = creditCards;
	}

	public List<LoginCardElement> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<LoginCardElement> urls) {
		this.urls = urls;
	}

	public String getEmail() {
		return loginData.getEmail();
	}
	
	public String getPhonePrefix(){
		return loginData.getPhonePrefix();
	}
	
	/**
	 * Both requests go out at once, so the URL and beneficiary notifications can arrive in either
	 * order; any credit card notification comes after the beneficiary one.
	 */
	public void refreshData(Context ctx){
		refreshUrls(ctx);
		refreshBeneficiaries(ctx);
		
		
	}
	
	public void refreshUrls(Context ctx){
		
		String urlIBP_data = Constants.URL_CARDS;
		// Each replaceFirst fills the first remaining "#". For example, default language "es" and
		// card level 3 turn "a/#/b/#" into "a/ES/b/3", so the language has to be the first
		// placeholder.
		urlIBP_data = urlIBP_data.replaceFirst("#", Locale.getDefault().getLanguage().toUpperCase());
		urlIBP_data = urlIBP_data.replaceFirst("#", "" + getCardLevel());
		
		// Create the Json Listener
		JsonHttpResponseHandler gsonListener = new JsonHttpResponseHandler(){
			// Every failure and success overload ends in notifyUrlFinished, so listeners hear back
			// whatever form the server's answer takes.
			@Override
			public void onFailure(Throwable throwable, JSONArray jsonArray) {
				super.onFailure(throwable, jsonArray);
				notifyUrlFinished();
			}
			
			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				super.onFailure(throwable, jsonObject);
				notifyUrlFinished();
			}

			// A failure without a JSON body (no answer, plain text) comes in this form.
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				notifyUrlFinished();
			}
			
			@Override
			public void onSuccess(JSONArray json) {
				super.onSuccess(json);

				// The TypeToken subclass carries the element type LoginCardElement to Gson, which
				// a plain Collection.class could not.
				Type collectionType = new TypeToken<Collection<LoginCardElement>>() {}.getType();
				Gson gson = new Gson();
				Collection<LoginCardElement> parsed = gson.fromJson(json.toString(), collectionType);
				ArrayList<LoginCardElement> cards = new ArrayList<LoginCardElement>();
				cards.addAll(parsed);
				// This stores on this object, while the other two refreshes store on whatever
				// getInstance returns when their response arrives.
				setUrls(cards);

				notifyUrlFinished();
			}

			// An object body is accepted but leaves urls unchanged.
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				notifyUrlFinished();
			}

		};
		
		Network.sendRequestGet(urlIBP_data, ctx, gsonListener);
	}
	
	
	public void refreshCreditCards(Context ctx){
		String url = Constants.URL_CREDITSCARD;
		JsonHttpResponseHandler gsonListener = new JsonHttpResponseHandler(){

			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				super.onFailure(throwable, jsonObject);
				notifyCreditCardsFinished();
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				notifyCreditCardsFinished();
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);

				try {
					Type collectionType = new TypeToken<Collection<IBP_CreditCardModel>>() {}.getType();
					Gson gson = new Gson();
					// Expects {"response": {"cards": [...]}}; a missing key throws JSONException,
					// which is caught below, so creditCards keeps its old value.
					Collection<IBP_CreditCardModel> parsed = gson.fromJson(jsonObject.getJSONObject("response").getJSONArray("cards").toString(),collectionType);
					// The result goes to the instance that is current when the response arrives;
					// if deleteData ran in the meantime, the NullPointerException is caught below.
					ArrayList<IBP_CreditCardModel> creditCards = new ArrayList<IBP_CreditCardModel>(parsed);

					//Store credit cards
					IBP_LoginModel.getInstance().setCreditCards(creditCards);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// This runs after the try, so listeners are notified even when parsing fails.
				notifyCreditCardsFinished();
			}

		};

		Network.sendRequest(url, null, ctx, gsonListener);
	}
	
	/**
	 * ctx is final because the anonymous handler uses it to chain refreshCreditCards.
	 */
	public void refreshBeneficiaries(final Context ctx){
		String url = Constants.URL_BENEFICIARIES;

		// Create the Json Listener
		JsonHttpResponseHandler gsonListener = new JsonHttpResponseHandler(){

			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				super.onFailure(throwable, jsonObject);
				// Each path notifies beneficiary listeners first and then requests credit cards,
				// so a failed beneficiary fetch still triggers the card fetch.
				notifyBeneficiarieFinished();
				refreshCreditCards(ctx);
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				notifyBeneficiarieFinished();
				refreshCreditCards(ctx);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);

				try {
					Type collectionType = new TypeToken<Collection<IBP_BeneficiariesModel>>() {}.getType();
					Gson gson = new Gson();
					// Same shape as the card response but with a "beneficiaries" array; parse
					// errors are caught and leave the old list in place.
					Collection<IBP_BeneficiariesModel> parsed = gson.fromJson(jsonObject.getJSONObject("response").getJSONArray("beneficiaries").toString(),collectionType);
					ArrayList<IBP_BeneficiariesModel> beneficiaries = new ArrayList<IBP_BeneficiariesModel>(parsed);
					IBP_LoginModel.getInstance().setBeneficiaries(beneficiaries);
				} catch (Exception e) {
					e.printStackTrace();
				}

				notifyBeneficiarieFinished();
				refreshCreditCards(ctx);

			}

		};
		Network.sendRequest(url, null, ctx, gsonListener);
	}
	
	//Notify listeners
	private void notifyUrlFinished(){
		if(listeners != null){
			// The loop runs over a copy, so a listener that removes itself during the callback
			// does not make the next listener be skipped.
			for(LoginListener listener : new ArrayList<LoginListener>(listeners)){
				listener.onUrlsRefreshFinished();
			}
		}
		else return;
	}
	
	private void notifyBeneficiarieFinished(){
		if(listeners != null){
			// Iterates over a copy for the same reason as notifyUrlFinished.
			for(LoginListener listener : new ArrayList<LoginListener>(listeners)){
				listener.onBeneficiariesRefreshFinished();
			}
		}
		else return;
	}
	
	private void notifyCreditCardsFinished(){
		if(listeners != null){
			// Iterates over a copy for the same reason as notifyUrlFinished.
			for(LoginListener listener : new ArrayList<LoginListener>(listeners)){
				listener.onCreditCardsRefreshFinished();
			}
		}
		else return;
	}
}
