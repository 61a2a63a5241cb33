package com.jaltatra.ccy.business.sys.view.activity;

import com.jaltatra.ccy.business.trophy.view.activity.TrophyActivity;

/**
 * 竞赛成绩查询：即获奖查询 TrophyActivity（按参赛证号或姓名查 ccy.ccbscore.query）
 */
public class CompetitionNewActivity extends TrophyActivity {
}
