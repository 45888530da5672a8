/*
 * Runs every task operation for the current invitation against the server: list, add, finish,
 * delete, mark important, redo, add a remark, fetch detail, change a remark's status, rename and
 * reschedule. Each method builds a signed GET or POST BaseRequest and parses the reply with
 * fastjson, treating error_code "1" as success. The outcome is reported through sendActionMsg.
 * Every network failure reports 404 with "网络出错". Success and failure codes overlap across methods:
 * AddTask and taskAddRemark both use 0; taskAddRemark and taskdetail both use 3 on failure;
 * FinishTask, importantTask and redoTask all use 5. A handler therefore needs to know which call
 * it made.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.TaskDetail;
import com.brivobex.bean.TaskRemark;
import com.brivobex.entity.TaskManager;

/**
 * 分配任务业务类
 */
public class TaskAction extends BaseAction {

	public TaskAction(Handler handler) {
		super(handler);
	}
	
	
	public void GetTashList(){
		
		BaseRequest bq=new BaseRequest();
		// Lists tasks for the signed-in user and current invitation, with both ids in the query
		// string of a signed GET.
		bq.url="task/tasklist?uid="+UserInfo.getInstance().getUserId()+"&qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// fastjson maps the whole reply into TaskManager. Code 0 with that object is sent
				// only when error_code is "1"; any other value sends no message.
				TaskManager tm=JSON.parseObject(result.result, TaskManager.class);
				if ("1".equals(tm.error_code)) {
					sendActionMsg(0, tm);
				}
			}
		});
		bq.doSignGet();
		
	}
	
	/**
	 * 添加任务
	 * @param taskName
	 * @param begintime
	 * @param tastContent
	 */
	public void AddTask(String taskName,String begintime,String tastContent){
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskadd";
		// Creates a task under the current invitation. The begin time is passed through as text,
		// in whatever format the caller supplies.
		bq.params.addBodyParameter("uid",String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("name", taskName);
		bq.params.addBodyParameter("begintime", begintime);
		bq.params.addBodyParameter("description", tastContent);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","添加任务"+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				// fastjson's getString returns null for a missing key, so a reply without
				// error_code fails this equals check and reports 404.
				if ("1".equals(object.getString("error_code"))) {
					sendActionMsg(0,"");
				}else{
					sendActionMsg(404,"");
				}
			}
		});
		bq.doSignPost();
	}
	
	/***
	 * 完成任务
	 * @param task_id 任务ID
	 */
	public void FinishTask(final String task_id){
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskfinsh";
		bq.params.addBodyParameter("task_id",task_id);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","完成任务 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					// task_id is final so the callback can return it as the code 2 payload, which
					// tells the handler which task finished.
					sendActionMsg(2,task_id);
				}else{
					sendActionMsg(5,"");//完成任务失败
				}
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 删除任务
	 * @param task_id 任务ID
	 */
	public void DelTask(final String task_id){
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskdel";
		bq.params.addBodyParameter("task_id",task_id);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","删除任务 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					// Code 1 carries the deleted task's id.
					sendActionMsg(1, task_id);
				}else{
					sendActionMsg(4, "");//删除任务失败
				}
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 设置重要任务
	 * @param taskId 任务ID
	 * @param important 0非重要  1重要
	 */
	public void importantTask(final String taskId,final String important){
		
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskimportant";
		bq.params.addBodyParameter("task_id",taskId);
		bq.params.addBodyParameter("important",important);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","设置重要任务 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					// This is the only call here that uses the three-argument sendActionMsg. It
					// sends code 6 with the task id and the flag as an int, so important must be
					// numeric text such as "0" or "1", or parseInt throws inside the callback.
					sendActionMsg(6, taskId,Integer.parseInt(important));
				}else{
					sendActionMsg(5, "");//重要任务失败
				}
			}
		});
		bq.doSignPost();
		
	}
	
	
	/***
	 * 重做任务
	 * @param task_id
	 */
	public void redoTask(final String task_id){
		
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskredo";
		bq.params.addBodyParameter("task_id", task_id);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				
				if(AppConfig.isDeug){
					Log.v("TAG","重做任务 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					// Code 7 carries the redone task's id.
					sendActionMsg(7,task_id);
				}else{
					sendActionMsg(5, "");//重做任务失败
				}
			}
		});
		bq.doSignPost();
		
	}
	
	
	/***
	 * 任务红汇总
	 * @param task_id 任务ID
	 * @param content 汇总内容
	 */
	public void taskAddRemark(final String task_id,final String content){
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskaddremark";
		bq.params.addBodyParameter("task_id", task_id);
		bq.params.addBodyParameter("detail", content);
		
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","添加任务明细 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					
					// The remark is built locally from the server's new id, the content that was
					// sent and status "0". The handler can show it without fetching the task
					// detail again.
					TaskRemark tr=new TaskRemark();
					tr.setId(object.getString("id"));
					tr.setDetail(content);
					tr.setStatus("0");
					sendActionMsg(0, tr);
					
				}else{
					sendActionMsg(3, "");//任务明细添加失败
				}
			}
		});
		bq.doSignPost();
		
		
	}
	
	/**
	 * 获取任务明细
	 * @param uid
	 * @param task_id
	 */
	public void taskdetail(String uid,String task_id){
		
		BaseRequest bq=new BaseRequest();
		// Unlike the other methods, uid is taken from the argument rather than from UserInfo.
		bq.url="task/taskdetail?uid="+uid+"&task_id="+task_id;
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				
				if(AppConfig.isDeug){
					Log.v("TAG","获取任务详细 "+result.result);
				}
				// The reply maps into TaskDetail; a success reports code 200 with that object.
				TaskDetail object=JSON.parseObject(result.result,TaskDetail.class);
				if ("1".equals(object.getError_code())) {
					sendActionMsg(200, object);
				}else{
					sendActionMsg(3, "");//获取任务明细失败
				}
			}
		});
		bq.doSignGet();
	}
	
	/***
	 * 修改任务明细状态
	 */
	public void updateTaskRetailStatus(final String taskId,String status){
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskremarkstatus";
		// The taskId argument is sent as the "id" field and returned as the code 201 payload.
		bq.params.addBodyParameter("id", taskId);
		bq.params.addBodyParameter("status",status);
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","修改任务明细状态 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					sendActionMsg(201, taskId);
				}else{
					sendActionMsg(401, "");//任务明细修改状态失败
				}
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 修改任务名称
	 * @param taskId
	 * @param name
	 */
	public void updateTaskName(String taskId,String name){
		BaseRequest bq=new BaseRequest();
		bq.url="task/taskupdatename";
		bq.params.addBodyParameter("task_id", taskId);
		bq.params.addBodyParameter("name",name);
		
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					Log.e("TAG","code="+arg0.getExceptionCode()+"message="+message);
				}
				sendActionMsg(404, "网络出错");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					Log.v("TAG","修改任务名称 "+result.result);
				}
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					// Success and failure carry empty payloads, so the handler must keep the new
					// name itself.
					sendActionMsg(202, "");
				}else{
					sendActionMsg(402, "");//修改任务名称失败
				}
			}
		});
		bq.doSignPost();
		
	}
	
	
	/***
	 * 修改时间
	 * @param task_id
	 * @param begintime
	 */
	public void updateTaskTime(String task_id,String begintime){
		
		BaseRequest bq=new BaseRequest();
		bq.url="task/tasktime";
		bq.params.addBodyParameter("task_id", task_id);
		bq.params.addBodyParameter("begintime", begintime);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String message) {
				// This failure path does no debug logging, unlike the other methods.
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject object=JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					sendActionMsg(203, "");
				}else{
					sendActionMsg(403, "");//修改任务时间失败
				}
			}
		});
		bq.doSignPost();
	}
	
}
