/*
 * Shows the known games in a grid, filters them by name as the user types, and returns the tapped
 * game to the caller. Every finish call returns result code 666 with the name and id extras; with
 * no selection these are null and 0. The games field must always hold the same list as the
 * adapter, because the click handler indexes into it. When the manager has two or fewer games, a
 * loading dialog stays up until a GameInfoChangedEvent reloads the list.
 */
package com.tencent.gamenow.gamepack.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.gamenow.R;
import com.tencent.gamenow.gamepack.data.GameInfo;
import com.tencent.gamenow.gamepack.data.GameInfoChangedEvent;
import com.tencent.gamenow.gamepack.data.GameInfoManager;

import java.util.ArrayList;
import java.util.List;

public class GameSelectActivity extends Activity
{
  public static final String SELECT_GAME_NAME = "selectedGameName";
  public static final String SELECT_GAME_ID = "selectGameId";
  /**
   * setResult in finish passes the same value as a literal.
   */
  public static final int GAMESELECT_CODE = 666;
  private String selectedGameName;
  private int selectedGameId;
  private GridView gridView;
  private GameListAdapter adapter;
  private List<GameInfo> games;
  private EventSubscriber loader = new EventSubscriber();
  private Dialog loadingDialog;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.game_select_view);
    this.games = GameInfoManager.getInstance().getGames();
    // An empty manager list is replaced by a single placeholder entry with id 1000, so the grid is
    // never empty.
    if (this.games.size() == 0)
    {
      this.games = new ArrayList<>();
      GameInfo fallbackGame = new GameInfo(1000, "其他手游", null, null, 0);
      this.games.add(fallbackGame);
    }
    this.gridView = ((GridView)findViewById(R.id.gameSelectGV));
    this.adapter = new GameListAdapter(this, this.games);
    this.gridView.setAdapter(this.adapter);
    this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        GameSelectActivity.this.selectedGameName = GameSelectActivity.this.games.get(position).gameName;
        GameSelectActivity.this.selectedGameId = GameSelectActivity.this.games.get(position).gameId;
        GameSelectActivity.this.finish();
      }
    });
    findViewById(R.id.backMainIV).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        GameSelectActivity.this.finish();
      }
    });
    ((EditText)findViewById(R.id.searchET)).addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // A null search result restores the full list; both games and the adapter are updated so
        // click positions stay aligned.
        List<GameInfo> matches = GameInfoManager.getInstance().searchByName(s.toString());
        if (matches == null)
        {
          GameSelectActivity.this.games = GameInfoManager.getInstance().getGames();
          GameSelectActivity.this.adapter.setItems(GameInfoManager.getInstance().getGames());
          return;
        }
        GameSelectActivity.this.games = matches;
        GameSelectActivity.this.adapter.setItems(matches);
      }
    });
    this.loadingDialog = new Dialog(this);
    // This also covers the placeholder case, where the list has one entry.
    if (this.games.size() <= 2)
    {
      this.loadingDialog.show();
      this.loadingDialog.setContentView(R.layout.loading_progress_dialog);
      this.loadingDialog.setCancelable(true);
    }
    this.loader.subscribe(new EventHandler<GameInfoChangedEvent>()
    {
      public void onEvent(GameInfoChangedEvent event)
      {
        // Reloads the full list and closes the loading dialog once game data changes.
        GameSelectActivity.this.games = GameInfoManager.getInstance().getGames();
        GameSelectActivity.this.adapter.setItems(GameSelectActivity.this.games);
        GameSelectActivity.this.loadingDialog.dismiss();
      }
    });
  }

  public void finish()
  {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("selectedGameName", this.selectedGameName);
    resultIntent.putExtra("selectGameId", this.selectedGameId);
    setResult(666, resultIntent);
    super.finish();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Unsubscribing stops the handler from touching this activity after it is destroyed.
    this.loader.unsubscribe();
  }
}
