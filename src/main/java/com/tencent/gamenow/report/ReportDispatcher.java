/*
 * Report sink that routes each event, by its id, to one of three handlers through a type-to-index
 * table built in the constructor: 1 goes to audio, 2 to table, 3 to exception. The chosen
 * handler's result is returned, and unknown ids or null parameters yield false.
 */
package com.tencent.gamenow.report;

import com.tencent.gamelivemedia.common.avdatareporter.ReportEvent;
import com.tencent.gamelivemedia.common.avdatareporter.ReportSink;

import java.util.HashMap;
import java.util.Map;

public class ReportDispatcher implements ReportSink{
	private HashMap<Integer,Integer> handlerIndexByType = null;
	private ReportHandler[] handlers = null;
	
	public ReportDispatcher(){
		initHandlers();
	}
	
	@Override
	public boolean submit(ReportEvent event){
		return dispatch(event.getEventId(),event.getParams());
	}
	
	/**
	 * Public, so calling it again replaces both tables with new handler instances.
	 */
	public void initHandlers(){
		handlers = new ReportHandler[3];
		handlers[0] = new AudioReportHandler();
		handlers[1] = new TableReportHandler();
		handlers[2] = new AvRtrExceptionReporter();
		
		handlerIndexByType = new HashMap<Integer,Integer>();
		handlerIndexByType.put(1, 0);
		handlerIndexByType.put(2, 1);
		handlerIndexByType.put(3, 2);
	}

	public boolean dispatch(int eventType,Map<String,String> params){
		boolean isOk = false;
		
		if(params == null){
			return isOk;
		}
		Integer index = handlerIndexByType.get(eventType);
		
		if(index == null){
			return isOk;
		}else if(index >= handlers.length || index < 0){
			return isOk;
		}
		else{
			isOk = handlers[index].report(params);
		}
		return isOk;
		
	}
}
