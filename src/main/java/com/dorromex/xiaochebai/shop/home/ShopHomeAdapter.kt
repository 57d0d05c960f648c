/*
 * Binds the shop home's rows. convert reads itemType and casts item.data to that section's entity.
 * Each nested list is set up once per row view through setupOnce, after which a rebind only swaps
 * its data. Clicks leave by three routes: views registered with addOnClickListener reach the
 * host's item-child click listener, category taps reach the category listener, and image taps from
 * shop images or comments reach the image listener. Both listener fields are read at tap time, so
 * they can be set after binding.
 */
package com.dorromex.xiaochebai.shop.home

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseMultiItemAdapter
import com.dorromex.xiaochebai.common.widget.ScoreStarView
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.comment.CommentAdapter
import com.dorromex.xiaochebai.shop.entity.CommentSummaryEntity
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ServicePackageEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.entity.ShopHomeItem

/**
 * 门店主页列表：服务项目、会员套餐、门店详情、用户评价四段，每段一行，行号与标签栏的标签序号一致。
 *
 * Section buttons (navigation, qualification, cabinet, comment filters, see-more) reach the
 * activity through the item-child click listener; category orders and image taps have their own
 * listeners.
 */
class ShopHomeAdapter : BaseMultiItemAdapter<ShopHomeItem>() {
    /**
     * This receives the full image list and the index of the tapped image.
     */
    private var mOnImageClickListener: ((ArrayList<String>, Int) -> Unit)? = null
    private var mOnServiceCategoryClickListener: ((ServiceCategoryEntity) -> Unit)? = null

    init {
        // Each type id maps to its own row layout, and convert handles the same four types.
        addItemType(ShopHomeItem.TYPE_SERVICE_CATEGORY, R.layout.shop_recycle_item_home_service_category)
        addItemType(ShopHomeItem.TYPE_MEMBERSHIP, R.layout.shop_recycle_item_home_membership)
        addItemType(ShopHomeItem.TYPE_SHOP_DETAIL, R.layout.shop_recycle_item_home_shop_detail)
        addItemType(ShopHomeItem.TYPE_COMMENT, R.layout.shop_recycle_item_home_comment)
    }

    fun setOnImageClickListener(listener: (ArrayList<String>, Int) -> Unit) {
        mOnImageClickListener = listener
    }

    fun setOnServiceCategoryClickListener(listener: (ServiceCategoryEntity) -> Unit) {
        mOnServiceCategoryClickListener = listener
    }

    /**
     * The caller must put the entity matching itemType in data. The list casts check only for
     * ArrayList, not the element type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: BaseViewHolder, item: ShopHomeItem) {
        super.convert(helper, item)
        when (item.itemType) {
            ShopHomeItem.TYPE_SERVICE_CATEGORY -> bindServiceCategories(helper, item.data as ArrayList<ServiceCategoryEntity>)
            ShopHomeItem.TYPE_MEMBERSHIP -> bindServicePackages(helper, item.data as ArrayList<ServicePackageEntity>)
            ShopHomeItem.TYPE_SHOP_DETAIL -> bindShopDetail(helper, item.data as ShopEntity)
            ShopHomeItem.TYPE_COMMENT -> bindComments(helper, item.data as CommentSummaryEntity)
        }
    }

    /**
     * Nested lists are set up once per row view; a rebind only swaps their data.
     */
    private fun <A : RecyclerView.Adapter<*>> RecyclerView.setupOnce(
        orientation: Int = RecyclerView.VERTICAL,
        create: () -> A
    ): A {
        // A null layout manager means this row view has not been set up yet.
        if (layoutManager == null) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext, orientation, false)
            // create runs once per row view, so listeners attached inside it outlive rebinds and
            // must read the adapter's current data.
            adapter = create()
        }
        // The cast assumes each RecyclerView is always set up from the same call site with the
        // same adapter type.
        @Suppress("UNCHECKED_CAST")
        return adapter as A
    }

    private fun bindServiceCategories(helper: BaseViewHolder, list: ArrayList<ServiceCategoryEntity>) {
        // The empty placeholder shows only when there are no categories.
        helper.setGone(R.id.tvServiceCategoryEmpty, list.isEmpty())
        val adapter = helper.getView<RecyclerView>(R.id.rvServiceCategory).setupOnce {
            ServiceCategoryAdapter().also { categoryAdapter ->
                // The tapped category is read from the nested adapter's current data.
                categoryAdapter.setOnItemChildClickListener { _, _, position ->
                    categoryAdapter.data.getOrNull(position)?.let { mOnServiceCategoryClickListener?.invoke(it) }
                }
            }
        }
        // A rebind only replaces the data of the existing nested adapter.
        adapter.setNewData(list)
    }

    private fun bindServicePackages(helper: BaseViewHolder, list: ArrayList<ServicePackageEntity>) {
        helper.setGone(R.id.tvMembershipEmpty, list.isEmpty())
        helper.getView<RecyclerView>(R.id.rvServicePackage).setupOnce { ServicePackageAdapter() }.setNewData(list)
    }

    private fun bindShopDetail(helper: BaseViewHolder, shop: ShopEntity) {
        helper.setText(R.id.tvDetailShopName, shop.shopName)
        helper.setText(R.id.tvDetailCompanyName, shop.companyName)
        helper.setText(R.id.tvDetailAddress, shop.address)
        // Every hyphen is widened; for example, 08:00-20:00 becomes 08:00 - 20:00.
        helper.setText(R.id.tvDetailBusinessHours, shop.businessHours.replace("-", " - "))
        helper.setText(R.id.tvDetailShopType, shop.shopType)

        // The image strip is hidden when the shop has no images.
        helper.setGone(R.id.rvShopImage, shop.shopImgList.isNotEmpty())
        helper.getView<RecyclerView>(R.id.rvShopImage).setupOnce(RecyclerView.HORIZONTAL) {
            ShopImageAdapter().also { imageAdapter ->
                imageAdapter.setOnItemClickListener { _, _, position ->
                    mOnImageClickListener?.invoke(ArrayList(imageAdapter.data), position)
                }
            }
        }.setNewData(shop.shopImgList)

        // A shop without qualification images or cabinets has no entry to open.
        helper.setGone(R.id.flDetailBusinessQualification, shop.qualification.isNotEmpty())
        helper.setGone(R.id.flDetailCabinet, shop.cabinetList.isNotEmpty())
        // The count text is set even when the cabinet entry is hidden.
        helper.setText(R.id.tvDetailCabinetCount, mContext.getString(R.string.shop_cabinet_count, shop.cabinetList.size))

        // These taps reach the host through the item-child click listener.
        helper.addOnClickListener(R.id.ibDetailShopNavigation, R.id.flDetailBusinessQualification, R.id.flDetailCabinet)
    }

    private fun bindComments(helper: BaseViewHolder, summary: CommentSummaryEntity) {
        // The average is formatted by a string resource and also drives the stars below.
        helper.setText(R.id.tvCommentScore, mContext.getString(R.string.shop_score_format, summary.average))
        helper.getView<ScoreStarView>(R.id.scoreStarComment).setScore(summary.average)
        helper.setText(R.id.tvCommentTotal, mContext.getString(R.string.shop_comment_total, summary.total))

        val empty = summary.list.isEmpty()
        helper.setGone(R.id.tvCommentEmpty, empty)
        // See-more shows only when there is at least one comment.
        helper.setGone(R.id.tvSeeMoreComment, !empty)
        // At most PREVIEW_COMMENT_COUNT comments are shown; take returns fewer when fewer exist.
        helper.getView<RecyclerView>(R.id.rvComment).setupOnce {
            CommentAdapter().also { commentAdapter ->
                commentAdapter.setOnImageClickListener { images, index -> mOnImageClickListener?.invoke(images, index) }
            }
        }.setNewData(summary.list.take(PREVIEW_COMMENT_COUNT))

        // The filter tabs and see-more reach the host through the item-child click listener.
        helper.addOnClickListener(
            R.id.tvCommentAll, R.id.tvCommentImage, R.id.tvCommentGood, R.id.tvCommentBad, R.id.tvSeeMoreComment
        )
    }

    companion object {
        /** 门店主页只预览最新的两条评价，其余在评价列表查看 */
        private const val PREVIEW_COMMENT_COUNT = 2
    }
}
